package com.yy.android.tutor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.trello.rxlifecycle.components.RxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Ping {
    }

    static class Pong {
    }

    private static <T> Action1<T> into(final List<T> list) {
        return new Action1<T>() {
            @Override
            public void call(T event) {
                list.add(event);
            }
        };
    }

    @Test
    public void postReachesSubscribersOfItsTypeOnly() {
        List<Ping> pings = new ArrayList<>();
        List<Pong> pongs = new ArrayList<>();
        Subscription a = EventBus.getInstance().toObservable(Ping.class).subscribe(into(pings));
        Subscription b = EventBus.getDefault().observe(Pong.class).subscribe(into(pongs));

        Ping ping = new Ping();
        EventBus.getInstance().post(ping);

        assertEquals(Collections.singletonList(ping), pings);
        assertTrue(pongs.isEmpty());
        a.unsubscribe();
        b.unsubscribe();
    }

    @Test
    public void ownedSubscriptionEndsWhenItsActivityIsDestroyed() {
        ActivityController<RxActivity> controller = Robolectric.buildActivity(RxActivity.class).create();
        List<Ping> pings = new ArrayList<>();
        EventBus.getInstance().toObservable(Ping.class, controller.get()).subscribe(into(pings));

        EventBus.getInstance().post(new Ping());
        controller.destroy();
        EventBus.getInstance().post(new Ping());

        assertEquals(1, pings.size());
    }
}
