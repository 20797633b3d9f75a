/*
 * Client-side wrapper around the server's user, session, registration, banner and bulletin
 * endpoints. IService declares each HTTP call with Retrofit annotations. Each public static method
 * builds a fresh IService through a new RxServiceBuilder, fills request bodies or turns enums and
 * DateTimes into the numbers the server expects, and returns the resulting Observable. Calls that
 * return user records receive InnerUser objects, which convertUser maps to Student, Teacher,
 * Parent or plain User according to the numeric role. The nested classes are the Gson request and
 * response shapes, with @SerializedName bridging field names that differ from the JSON keys.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ADInfo;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class UserService {

    interface IService {
        @GET("/api/v2/session/parent-anonymous")
        Observable<Passport> getAnonymousParentPassport(@Query("inviteCode") String inviteCode);

        @GET("/api/v2/strategy/anonymous")
        Observable<UrlForward> getAnonymousAction(@Query("inviteCode") String inviteCode);

        @GET("/api/v2/strategy/student/first-view")
        Observable<UrlForward> getStudentFirstView();

        @POST("/api/v2/register/parent")
        Observable<Passport> registerParent(@Body RegisterRequest request);

        @GET("/api/v2/session/student/verification-code")
        Observable<Response> getStudentVerificationCode(@Query("phone") String phone);

        @GET("/api/v2/session/student")
        Observable<Passport> getStudentPassport(@Query("phone") String phone,
                                                @Query("password") String password,
                                                @Query("verificationCode") String verificationCode);

        @POST("/api/v2/session")
        Observable<LoginResponse> login(@Body LoginRequest request);

        @DELETE("/api/v2/session")
        Observable<Response> logout();

        @POST("/api/v2/session/keepalive")
        Observable<Response> keepAlive(@Body KeepAliveRequest request);

        @GET("/api/v2/session/current-user")
        Observable<InnerUser> getCurrentUserInfo();

        @GET("/api/v2/user/{id}")
        Observable<InnerUser> getUserByUid(@Path("id") long uid);

        /**
         * Retrofit repeats the uid[] parameter once per element, so uids 3 and 7 become
         * uid[]=3&uid[]=7.
         */
        @GET("/api/v2/user")
        Observable<List<InnerUser>> getUsersByUid(@Query("uid[]") Collection<Long> uids);

        @GET("/api/v2/user/find-by-mobile")
        Observable<List<InnerUser>> getUserByMobile(@Query("mobile") String mobile);


        @PUT("/api/v2/session/current-user")
        Observable<InnerUser> updateUserInfo(@Body UpdatedUser user);

        @GET("/api/v2/user/class-teacher/by-uid")
        Observable<InnerUser> getMainTeacherByUid(@Query("uid") long uid);

        @GET("/api/v2/user/find-class-teacher")
        Observable<InnerUser> getMainTeacher();

        /**
         * All four filters are boxed Integers, so a null leaves that filter out of the request.
         */
        @GET("/api/v2/user/find-teacher-by-lbs")
        Observable<List<InnerUser>> findNearbyTeachers(@Query("role") Integer role,
                                                       @Query("subject") Integer subject,
                                                       @Query("grade") Integer grade,
                                                       @Query("count") Integer count);
        /**
         * beginTime and endTime are epoch seconds, produced from DateTimes by getAvailableTimes
         * below.
         */
        @GET("/api/v2/session/freetime2")
        Observable<List<AvailableHours>> getAvailableTimes(@Query("beginTime") Long beginTime, @Query("endTime") Long endTime);

        @PUT("/api/v2/session/freetime")
        Observable<Response> putAvailableTimes(@Body Collection<AvailableHoursSetting> settingTimes);

        @POST("/api/v2/session/token")
        Observable<WebToken> getTokenBySession();

        @GET("/api/v2/session/current-point")
        Observable<CurrentPoint> getCurrentPoint();

        @GET("/api/v2/user/service-info")
        Observable<Service> getServiceInfo();

        @GET("/api/v2/user/service-info/by-sid/{sid}")
        Observable<Service> getServiceInfoBySid(@Path("sid") String sid);

        @GET("/api/v3/user/student-consume/{studentUid}")
        Observable<StudentConsume> getConsume(@Path("studentUid") Long studentUid, @Query("subject") Integer subjectCode);

        @GET("/api/v2/banner")
        Observable<List<ADInfo>> getHomeBanner();

        @GET("/api/v2/bulletin")
        Observable<List<Bulletin>> getBulletins(@Query("field") String field, @Query("bizId") String bizid);
    }

    /**
     * Each wrapper makes a new RxServiceBuilder and builds IService from it on every call; no
     * proxy is cached in this class.
     */
    public static Observable<Passport> getAnonymousParentPassportByInvite(String inviteCode) {
        return new RxServiceBuilder().build(IService.class).getAnonymousParentPassport(inviteCode);
    }

    public static Observable<UrlForward> getAnonymousAction(String inviteCode) {
        return new RxServiceBuilder().build(IService.class).getAnonymousAction(inviteCode);
    }

    public static Observable<UrlForward> getStudentFirstView() {
        return new RxServiceBuilder().build(IService.class).getStudentFirstView();
    }

    /**
     * Builds the registration body from the arguments plus the device id taken from SharedObjects;
     * grade must be non-null because its code is read unconditionally, and ext travels under the
     * JSON key crmExt.
     */
    public static Observable<Passport> registerParent(long uid, String inviteCode, String ticket, String ms1, String mobile, String password, Grade grade, long consultUid, String from, RegisterExt ext) {
        RegisterRequest request = new RegisterRequest();
        request.uid = uid;
        request.inviteCode = inviteCode;
        request.ticket = ticket;
        request.ms1 = ms1;
        request.devId = SharedObjects.INSTANCE.getDeviceInfo().getDeviceId();
        request.mobile = mobile;
        request.password = password;
        request.grade = grade.getCode();
        request.consultUid = consultUid;
        request.from = from;
        request.ext = ext;
        return new RxServiceBuilder().build(IService.class).registerParent(request);
    }

    public static Observable<Response> getStudentVerificationCode(String phone) {
        return new RxServiceBuilder().build(IService.class).getStudentVerificationCode(phone);
    }

    public static Observable<Passport> getStudentPassport(String phone, String password, String verificationCode) {
        return new RxServiceBuilder().build(IService.class).getStudentPassport(phone, password, verificationCode);
    }

    /**
     * Maps the login response into a SessionUser carrying the session id, the paid flag (JSON key
     * isPaid) and the converted user; the response's user must be non-null because hasPaid is read
     * from it directly.
     */
    public static Observable<SessionUser> login(long uid, String ticket) {
        return new RxServiceBuilder().build(IService.class).login(new LoginRequest(uid, ticket))
                .map(new Func1<LoginResponse, SessionUser>() {
                    @Override
                    public SessionUser call(LoginResponse loginResponse) {
                        return new SessionUser(loginResponse.sid, loginResponse.user.hasPaid, convertUser(loginResponse.user));
                    }
                });
    }

    public static Observable<Response> logout() {
        return new RxServiceBuilder().build(IService.class).logout();
    }

    /**
     * The boolean becomes whiteboard state 1 or 0, and audioId is sent as convId inside the
     * whiteboard object, next to the given info.
     */
    public static Observable<Response> keepAlive(boolean isAudioStatusVisible, String audioId, KeepAliveInfo keepAliveInfo) {
        return new RxServiceBuilder().build(IService.class).keepAlive(new KeepAliveRequest(isAudioStatusVisible, audioId, keepAliveInfo));
    }

    /**
     * Single-user calls map the server InnerUser through convertUser, so subscribers receive the
     * role-specific subclass it picks.
     */
    public static Observable<User> getCurrentUser() {
        return new RxServiceBuilder().build(IService.class).getCurrentUserInfo()
                .map(new Func1<InnerUser, User>() {

                    @Override
                    public User call(InnerUser user) {
                        return convertUser(user);
                    }
                });
    }

    public static Observable<User> getUserByUid(long uid) {
        return new RxServiceBuilder().build(IService.class).getUserByUid(uid)
                .map(new Func1<InnerUser, User>() {

                    @Override
                    public User call(InnerUser user) {
                        return convertUser(user);
                    }
                });
    }

    /**
     * Converts element by element; a null entry stays null at the same index, and an empty server
     * list yields an empty list.
     */
    public static Observable<List<User>> getUsersByUid(Collection<Long> uids) {
        return new RxServiceBuilder().build(IService.class).getUsersByUid(uids)
                .map(new Func1<List<InnerUser>, List<User>>() {

                    @Override
                    public List<User> call(List<InnerUser> users) {
                        return convertUsers(users);
                    }
                });
    }

    public static Observable<List<User>> getUsersByMobile(String mobile) {
        return new RxServiceBuilder().build(IService.class).getUserByMobile(mobile)
                .map(new Func1<List<InnerUser>, List<User>>() {

                    @Override
                    public List<User> call(List<InnerUser> users) {
                        return convertUsers(users);
                    }
                });
    }

    public static Observable<User> updateUserInfo(UpdatedUser updatedUser) {
        return new RxServiceBuilder().build(IService.class).updateUserInfo(updatedUser)
                .map(new Func1<InnerUser, User>() {
                    @Override
                    public User call(InnerUser user) {
                        return convertUser(user);
                    }
                });
    }

    /**
     * Sends no uid, leaving the server to decide whose class teacher to return; the overload below
     * sends a student uid as the uid query parameter.
     */
    public static Observable<User> getMainTeacher() {
        return new RxServiceBuilder().build(IService.class).getMainTeacher()
                .map(new Func1<InnerUser, User>() {
                    @Override
                    public User call(InnerUser user) {
                        return convertUser(user);
                    }
                });
    }

    public static Observable<User> getMainTeacher(long studentUid) {
        return new RxServiceBuilder().build(IService.class).getMainTeacherByUid(studentUid)
                .map(new Func1<InnerUser, User>() {
                    @Override
                    public User call(InnerUser user) {
                        return convertUser(user);
                    }
                });
    }

    /**
     * Null enums become null codes so that filter is omitted; the result keeps only entries
     * converted to Teacher, e.g. server roles Teacher, Student, Teacher give a list of two, and
     * null entries are dropped because null instanceof Teacher is false.
     */
    public static Observable<List<Teacher>> findNearbyTeachers(Role role, Subject subject, Grade grade, Integer count) {
        return new RxServiceBuilder().build(IService.class).findNearbyTeachers(
                role == null ? null : role.getCode(),
                subject == null ? null : subject.getCode(),
                grade == null ? null : grade.getCode(),
                count)
                .map(new Func1<List<InnerUser>, List<Teacher>>() {
                    @Override
                    public List<Teacher> call(List<InnerUser> users) {
                        List<Teacher> teacherList = new ArrayList<>(users.size());
                        for (InnerUser user: users) {
                            User u = convertUser(user);
                            if (u instanceof Teacher) {
                                teacherList.add((Teacher) u);
                            }
                        }
                        return teacherList;
                    }
                });
    }

    /**
     * Converts to epoch seconds by integer division, e.g. 1,500,999 ms becomes 1500 s, dropping
     * the sub-second part; a null bound is omitted. This call and setAvailableTimes hand
     * JsonUtils.gson to the builder through setAdapterGson, unlike the other calls.
     */
    public static Observable<List<AvailableHours>> getAvailableTimes(DateTime begin, DateTime end) {
        return new RxServiceBuilder().setAdapterGson(JsonUtils.gson).build(IService.class)
                .getAvailableTimes(begin == null ? null : begin.getMillis()/1000, end == null ? null : end.getMillis()/1000);
    }

    public static Observable<Response> setAvailableTimes(Collection<AvailableHoursSetting> availableHoursList) {
        return new RxServiceBuilder().setAdapterGson(JsonUtils.gson).build(IService.class).putAvailableTimes(availableHoursList);
    }

    public static Observable<WebToken> getTokenBySession(){
        return new RxServiceBuilder().build(IService.class).getTokenBySession();
    }

    public static Observable<CurrentPoint> getCurrentPoint() {
        return new RxServiceBuilder().build(IService.class).getCurrentPoint();
    }

    /**
     * Only the user inside the service record is kept; getServiceInfoBySid below does the same for
     * a given sid.
     */
    public static Observable<ServiceInfo> getServiceInfo() {
        return new RxServiceBuilder().build(IService.class).getServiceInfo()
                .map(new Func1<Service, ServiceInfo>() {
                    @Override
                    public ServiceInfo call(Service obj) {
                        return new ServiceInfo(convertUser(obj.user));
                    }
                });
    }

    public static Observable<ServiceInfo> getServiceInfoBySid(String sid) {
        return new RxServiceBuilder().build(IService.class).getServiceInfoBySid(sid)
                .map(new Func1<Service, ServiceInfo>() {
                    @Override
                    public ServiceInfo call(Service obj) {
                        return new ServiceInfo(convertUser(obj.user));
                    }
                });
    }

    /**
     * A null subject sends no subject parameter; the uid goes into the path.
     */
    public static Observable<StudentConsume> getConsume(long studentUid, Subject subject) {
        Integer subjectCode = subject == null ? null : subject.getCode();
        return new RxServiceBuilder().build(IService.class).getConsume(studentUid, subjectCode);
    }

    public static Observable<List<ADInfo>> getHomeBanner() {
        return new RxServiceBuilder().build(IService.class).getHomeBanner();
    }

    public static Observable<List<Bulletin>> getBulletins(String field, String bizId) {
        return new RxServiceBuilder().build(IService.class).getBulletins(field, bizId);
    }

    /**
     * Keep-alive body, serialized as a whiteboard object holding state and convId, plus an info
     * object.
     */
    static class KeepAliveRequest {
        @SerializedName("whiteboard")
        Whiteboard whiteboard;

        @SerializedName("info")
        KeepAliveInfo info;

        public KeepAliveRequest(boolean isAudioStatusVisible, String audioId, KeepAliveInfo keepAliveInfo) {
            this.whiteboard = new Whiteboard(isAudioStatusVisible?1:0, audioId);
            this.info = keepAliveInfo;
        }

        static class Whiteboard {
            @SerializedName("state")
            int state; // whiteboard 打开状态。0：关闭   1：打开

            @SerializedName("convId")
            String convId;

            public Whiteboard(int state, String convid) {
                this.state = state;
                this.convId = convid;
            }
        }

    }

    static class LoginRequest {
        long uid;
        String ticket;
        public LoginRequest(long uid, String ticket) {
            this.uid = uid;
            this.ticket = ticket;
        }
    }

    /**
     * Raw user record as Gson decodes it; numeric role, grade, subject and starLevel codes become
     * enums only in convertUser, and createTime and lastModified are epoch seconds.
     */
    public static class InnerUser implements MinifyDisabledObject {
        long uid;
        int role;
        int grade;
        int subject;
        int seniority;
        @SerializedName(value = "isPaid")
        boolean hasPaid;
        long attachUid;
        String name;
        String nick;
        String displayName;
        String school;
        String desc;
        String avatar;
        String mobile;
        String wechat;
        long createTime;
        long lastModified;

        /**
         * Student and Teacher conversion read lessonTime and the counts from here, so it must be
         * present for those roles.
         */
        LoginAchievement achievement;

        @SerializedName("starLevel")
        int title;

        String officialIntroduct;

        /**
         * Gson reads this field from the JSON key password; convertUser passes it to
         * Parent.setChildBirthday.
         */
        @SerializedName("password")
        String childBirthday;
    }

    static class Service {
        @SerializedName("user")
        InnerUser user;

        /**
         * Gson creates instances through this private no-argument constructor; code here only
         * receives them from the service-info calls.
         */
        private Service() {
        }
    }



    public static class LoginAchievement implements MinifyDisabledObject {
        int lessonTime;
        int studentCount; // 只有老师角色有
        int teacherCount; // 只有学生角色有
    }

    /**
     * sid becomes the session id of the SessionUser built in login.
     */
    public static class LoginResponse implements MinifyDisabledObject {
        String sid;
        InnerUser user;
    }

    /**
     * Picks the subclass by comparing the numeric role with each Role code: Student copies school,
     * grade and achievement counts; Teacher adds subject, star-level title, seniority and
     * introduction; Parent copies the birthday; any other role yields a plain User. A null input
     * returns null before anything is read.
     */
    private static User convertUser(InnerUser user) {

        if (user == null) {
            return null;
        }

        User u;

        if (user.role == Role.Student.getCode()) {
            Student s = new Student();
            s.setSchool(user.school);
            s.setGrade(Grade.codeOf(user.grade));
            s.setLessonTime(user.achievement.lessonTime);
            s.setTeacherCount(user.achievement.teacherCount);
            u = s;
        } else if (user.role == Role.Teacher.getCode()) {
            Teacher t = new Teacher();
            t.setSchool(user.school);
            t.setGrade(Grade.codeOf(user.grade));
            t.setSubject(Subject.codeOf(user.subject));
            t.setTitle(Teacher.Title.codeOf(user.title));
            t.setSeniority(user.seniority);
            t.setLessonTime(user.achievement.lessonTime);
            t.setStudentCount(user.achievement.studentCount);
            t.setOfficialIntroduct(user.officialIntroduct);
            u = t;
        } else if (user.role == Role.Parent.getCode()) {
            Parent p = new Parent();
            p.setChildBirthday(user.childBirthday);
            u = p;
        } else {
            u = new User();
        }

        // Fields common to all roles are set after the branch, whichever subclass was created.
        u.setUid(user.uid);
        u.setRole(Role.codeOf(user.role));
        u.setName(user.name);
        u.setNick(user.nick);
        u.setDisplayName(user.displayName);
        u.setAvatar(user.avatar);
        u.setMobile(user.mobile);
        u.setAttachUid(user.attachUid);
        u.setDesc(user.desc);
        // Server times are seconds; multiplying by 1000 gives the milliseconds DateTime expects,
        // e.g. 1500 becomes 1,500,000 ms.
        u.setCreateTime(new DateTime(user.createTime * 1000));
        u.setUpdatedTime(new DateTime(user.lastModified * 1000));
        u.setWechat(user.wechat);

        return u;
    }

    private static List<User> convertUsers(Collection<InnerUser> users) {
        List<User> userList = new ArrayList<>(users.size());
        for (InnerUser user: users) {
            userList.add(convertUser(user));
        }
        return userList;
    }

    /**
     * Body for PUT current-user; the server answers with the updated InnerUser, which
     * updateUserInfo converts.
     */
    public static class UpdatedUser implements MinifyDisabledObject {
        String nick;
        String avatar;
        int seniority;    // 教龄
        int grade;
        int subject;
        String desc;
        String school;

        /**
         * Sent under the JSON key password, the same key InnerUser reads childBirthday from.
         */
        @SerializedName("password")
        String childBirthday;
    }

    public static class RegisterRequest implements MinifyDisabledObject {
        public long uid;
        public String inviteCode;
        public String ticket;
        public String ms1;
        public String devId;
        public String mobile;
        public String password;
        public int grade;
        public long consultUid;
        public String from;
        @SerializedName("crmExt")
        public RegisterExt ext;
    }

}
