/*
 * Holds a student's rating of a teacher: a creation time plus a nested Comment with a like score,
 * several rank scores, a done bit field and free text. Score fields start at -1, which means not
 * yet rated, and isValid checks like against that default. TeacherDone names the bits that may be
 * combined into done. Parcel writing and reading must keep the same field order in both the outer
 * class and the nested Comment.
 */
package com.yy.android.tutor.biz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.DoneFlags;

import java.io.Serializable;

import org.joda.time.DateTime;

public class CommentToTeacher implements Parcelable, MinifyDisabledObject, Serializable {

  @SerializedName("time")
  private DateTime mCreateTime;

  // {"value": { "like": 4,
  //   "done": 1,
  //   "comment": "这个老师说话有点有点有点慢"}
  // "time": 11111 }
  @SerializedName("value")
  private Comment mComment;

  public Comment getComment() {
    return mComment;
  }

  public Comment createComment() {
    if (mComment == null) {
      mComment = new Comment();
      mComment.version = 2;
    }
    return mComment;
  }

  public DateTime getCreateTime() {
    return mCreateTime;
  }

  /**
   * Returns the nested comment's "comment" text field, not its separate "content" field. It
   * returns null when no comment exists yet.
   */
  public String getContent() {
    return mComment == null ? null : mComment.comment;
  }

  /**
   * Builds the nested comment with version 2 if it is missing, so this setter never meets a null
   * comment.
   */
  public void setContent(String content) {
    createComment();
    mComment.comment = content;
  }

  /**
   * Valid only once a comment exists and like has been changed from its -1 default.
   */
  public boolean isValid() {
    return mComment != null && mComment.like != -1;
  }

  public static class Comment implements Parcelable, Serializable {
    @SerializedName("version")
    public int version;

    /**
     * -1 marks a score the user has not given yet. The rank, feeling and understand fields below
     * use the same default.
     */
    @SerializedName("like")
    public int like = -1;

    @SerializedName("pro")
    public int rankOfProfessional = -1;

    @SerializedName("pun")
    public int rankOfPunctuality = -1;

    @SerializedName("int")
    public int rankOfInteraction = -1;

    // 课程的准备情况
    @SerializedName("pre")
    public int rankOfPreparing = -1;

    /**
     * A bit field made by OR-ing TeacherDone constants. 0 means no flags are set.
     */
    @SerializedName("done")
    public int done = 0;

    @SerializedName("comment")
    public String comment;

    @SerializedName("feeling")
    public int feeling = -1;

    @SerializedName("understand")
    public int understand = -1;

    //课程情况详细
    @SerializedName("content")
    public String content = "";

    @Override public String toString() {
      return "Comment{" + "like=" + like + ",done=" + done + ",comment=" + comment + '}';
    }

    // Parcelable

    @Override public int describeContents() {
      return 0;
    }

    /**
     * The field order must match the Parcel constructor exactly. Both the version and the -1
     * defaults round-trip as plain ints.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.version);
      dest.writeInt(this.like);
      dest.writeInt(this.rankOfProfessional);
      dest.writeInt(this.rankOfPunctuality);
      dest.writeInt(this.rankOfInteraction);
      dest.writeInt(this.rankOfPreparing);
      dest.writeInt(this.done);
      dest.writeString(this.comment);
      dest.writeInt(this.feeling);
      dest.writeInt(this.understand);
      dest.writeString(this.content);
    }

    public Comment() {
    }

    protected Comment(Parcel in) {
      this.version = in.readInt();
      this.like = in.readInt();
      this.rankOfProfessional = in.readInt();
      this.rankOfPunctuality = in.readInt();
      this.rankOfInteraction = in.readInt();
      this.rankOfPreparing = in.readInt();
      this.done = in.readInt();
      this.comment = in.readString();
      this.feeling = in.readInt();
      this.understand = in.readInt();
      this.content = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
      @Override public Comment createFromParcel(Parcel source) {
        return new Comment(source);
      }

      @Override public Comment[] newArray(int size) {
        return new Comment[size];
      }
    };
  }

  /**
   * Every constant here is a distinct power of two: the TD_ constants use bits 0 to 3 and the
   * named reasons use bits 4 to 13. This lets them be OR-ed into Comment.done without overlap.
   * Example: TD_QUESTION | VOICE_NOT_CLEAR = 2 + 32 = 34. The constructor hands the combined value
   * to DoneFlags.
   */
  public static class TeacherDone extends DoneFlags {

    /**
     * 没能解决我在备课时遇到的问题
     */
    public final static int NOT_ENOUGH_QUESTION = 1 << 6;
    /**
     * 无法理解我在学习中商额到的困难
     */
    public final static int NOT_UNDERSTAND_MY_STUDIES = 1 << 7;
    /**
     * 不能很好处理课堂中出现的问题
     */
    public final static int CLASS_HELPLESS = 1 << 8;
    /**
     * 不能很好对课堂内容熟悉
     */
    public final static int TEACHER_PROFESSIONAL = 1 << 9;
    /**
     * 上课效率低下
     */
    public final static int TEACHER_EFFICIENT = 1 << 10;
    /**
     * 上课耐心不足
     */
    public final static int TEACHER_PATIENT = 1 << 11;
    /**
     * 与学生互动不够
     */
    public final static int TEACHER_INTERACTION = 1 << 12;
    /**
     * 不能详细为学生讲解知识
     */
    public final static int TEACHER_THOROUGH = 1 << 13;
    /**
     * 没有解决我自学时遇到的问题
     */
    public final static int NO_HOMEWORK_EXPLAIN = 1 << 4;
    /**
     * 老师发音不清楚
     */
    public final static int VOICE_NOT_CLEAR = 1 << 5;

    public final static int TD_ASK = 1;

    public final static int TD_QUESTION = 1 << 1;

    public final static int TD_HELP = 1 << 2;

    public final static int TD_AUDIO = 1 << 3;

    public TeacherDone(int done) {
      super(done);
    }
  }

  @Override public String toString() {
    return "CommentToTeacher{" + "time=" + mCreateTime + ",comment=" + mComment + '}';
  }

  // Parcelable

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.mCreateTime);
    dest.writeParcelable(this.mComment, flags);
  }

  public CommentToTeacher() {
  }

  /**
   * Reads the time and then the comment, in the order writeToParcel wrote them. The class loader
   * of the nested Comment is needed to find its CREATOR.
   */
  protected CommentToTeacher(Parcel in) {
    this.mCreateTime = (DateTime) in.readSerializable();
    this.mComment = in.readParcelable(Comment.class.getClassLoader());
  }

  public static final Parcelable.Creator<CommentToTeacher> CREATOR =
      new Parcelable.Creator<CommentToTeacher>() {
        @Override public CommentToTeacher createFromParcel(Parcel source) {
          return new CommentToTeacher(source);
        }

        @Override public CommentToTeacher[] newArray(int size) {
          return new CommentToTeacher[size];
        }
      };
}
