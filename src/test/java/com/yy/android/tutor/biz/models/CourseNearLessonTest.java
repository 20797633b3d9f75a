package com.yy.android.tutor.biz.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.android.tutor.common.SharedObjects;

import localserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Collection;
import java.util.List;

/**
 * The rules of a course's next lesson and type, and of entering a class, from the lessons
 * CourseManager loaded from the API stand-in (seed: L1001 trial done, L1002 regular now, L1003
 * regular in two days).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseNearLessonTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        int port = URI.create(SharedObjects.INSTANCE.getCurrentConfig().getDefaultServersBaseUrl()).getPort();
        server = ApiServer.start(port, ApiServer.defaultSeed());
        Passport passport = UserManager.INSTANCE().getStudentPassport("13800000001", "20080315", "")
                .toBlocking().first();
        Session.INSTANCE().login(passport.getLoginName(), null, passport.getPassword());
        for (int i = 0; i < 400 && !Session.INSTANCE().isLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @After
    public void tearDown() {
        Session.INSTANCE().logout("test");
        server.stop();
    }

    @Test
    public void nextLessonAndTypeComeFromLoadedLessons() {
        assertTrue(Session.INSTANCE().isLogin());
        CourseManager.INSTANCE().clear();
        Course course = CourseManager.INSTANCE().getMyCourses(true).toBlocking().first().iterator().next();
        // No lesson loaded yet: no next lesson, no type.
        assertFalse(course.containsNextLesson());
        assertEquals(null, course.getType());

        List<Lesson> lessons = CourseManager.INSTANCE()
                .loadLessonsFromServer(new CourseService.GetLessonsCondition()).toBlocking().first();
        assertEquals(3, lessons.size());

        Lesson near = course.getNearLesson();
        assertNotNull(near);
        assertEquals("L1002", near.getId());
        assertEquals(Course.Type.Regular, course.getType());
        assertTrue(near.canEnterClass());
        assertFalse(CourseManager.INSTANCE().getCacheLesson("L1003").canEnterClass());

        Collection<LessonEvaluate> toEvaluate = CourseManager.INSTANCE().needComment().toBlocking().first();
        LessonEvaluate evaluate = toEvaluate.iterator().next();
        assertEquals("L1001", evaluate.getLessonId());
        assertTrue(evaluate.getEndTime().isBeforeNow());
    }
}
