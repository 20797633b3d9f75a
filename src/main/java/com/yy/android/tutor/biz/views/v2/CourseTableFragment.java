/*
 * Shows the student's course table as a list of lesson-group cards, with pull-to-refresh and
 * load-more, plus an empty view that offers a contact's phone number and WeChat ID. onCreateView
 * builds the views and fills the contact fields. It then subscribes to three EventBus streams and
 * creates the CourseTableModel presenter with this fragment as its CourseTableView. The stream
 * subscribers in this package hold the fragment and call presenter directly: a network reconnect
 * reloads lessons, finished lessons are removed, and newly arranged lessons are appended.
 * onDestroyView unsubscribes the presenter and clears the field.
 */
package com.yy.android.tutor.biz.views.v2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.biz.events.ArrangedLessonCommand;
import com.yy.android.tutor.biz.events.CacheInvalidator;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.models.BizConfigs;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.commands.AndroidCommand;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.views.base.BaseFragment;
import com.yy.android.tutor.common.views.controls.RefreshLayout;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.common.views.homebanner.HomeBanner;
import com.yy.android.tutor.student.R;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public final class CourseTableFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CourseTableView, RefreshLayout.OnLoadMoreListener {
    /**
     * Package-private so the Rx callback classes can log under the same tag.
     */
    static final String TAG = "TLesson:CourseTableFragment";
    private RecyclerView recyclerView;
    private CourseCardAdapter adapter;
    private RefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private ImageView avatarView;
    private TextView contactTitleText;
    private TextView contactNameText;
    private TextView phoneText;
    private TextView weichatText;
    /**
     * Package-private because the subscriber classes call it directly. It is null before
     * onCreateView runs and again after onDestroyView.
     */
    CourseTableModel presenter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is itself the RefreshLayout; every other view is looked up inside it,
        // and the root is returned as the fragment's view.
        refreshLayout = (RefreshLayout) inflater.inflate(R.layout.course_table_fragmentv3, container, false);
        emptyLayout = (RelativeLayout) refreshLayout.findViewById(R.id.layout_empty);
        // Pushes the empty view below the home banner: for example, a 300px banner with a 24px
        // bottom margin gives a 324px top margin.
        final int bannerHeightPx = HomeBanner.getBannerHeight();
        int bannerMarginBottom = getResources().getDimensionPixelOffset(R.dimen.banner_margin_bottom);
        ((FrameLayout.LayoutParams) emptyLayout.getLayoutParams()).topMargin = bannerHeightPx + bannerMarginBottom;
        recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        phoneText = (TextView) refreshLayout.findViewById(R.id.phone_number);
        weichatText = (TextView) refreshLayout.findViewById(R.id.weichat_number);
        avatarView= (ImageView) refreshLayout.findViewById(R.id.avatar);
        contactTitleText = (TextView)refreshLayout.findViewById(R.id.tv_contact_title);
        contactNameText = (TextView)refreshLayout.findViewById(R.id.contactName);
        adapter = new CourseCardAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.base_orange);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setLoadMoreListener(recyclerView, this);

        // Fetches the help user with up to two retries, so three attempts in all. Results arrive
        // on the main thread after this method returns, so bindUser overwrites the config defaults
        // set below.
        UserManager.INSTANCE().getHelpUser()
                .retry(2L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HelpUserSubscriber(this), new HelpUserErrorLogger(this));

        // The configured service contact fills the fields first as a fallback; if there is none,
        // the layout's own text stays.
        BizConfigs.Service wService = MiscManager.INSTANCE().getBizConfigs().getWService();

        if (wService != null)
        {
            contactNameText.setText(wService.name);
            // These 4-character prefixes are what the click handlers strip with substring(4).
            phoneText.setText("手机号：" + wService.phone);
            weichatText.setText("微信号：" + wService.weixin);
        }

        // Each subscription observes on the main thread, and onCreateView itself runs there, so
        // callbacks are posted and run only after presenter is assigned below.
        EventBus.getDefault()
                .toObservable(AndroidCommand.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkReconnectSubscriber(this), new CommandErrorLogger(this));
        // Removal pipeline: Lesson-type invalidations are expanded to ids and looked up. Only
        // Completed, Canceled or Expired lessons are kept, and each is passed to
        // presenter.removeLesson.
        EventBus.getDefault().toObservable(CacheInvalidator.class, this)
                .filter(new CourseLessonDataSetFilter(this))
                .flatMap(new CourseLessonListFlatMapper(this))
                .flatMap(new LessonByIdFunc(this))
                .filter(new FinishedLessonFilter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LessonSubscriber(this), new RxBusErrorLogger(this));
        // Append pipeline: Lesson-type arranged commands are expanded to ids, looked up and
        // appended one by one via appendLessons2. No status filter applies here.
        EventBus.getDefault().toObservable(ArrangedLessonCommand.class, this)
                .filter(new ArrangedLessonDataSetFilter(this))
                        .flatMap(new ArrangedLessonListFlatMapper(this))
                        .flatMap(new ArrangedLessonByIdFunc(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ArrangedLessonSubscriber(this), new ArrangedLessonErrorLogger(this));

        presenter = new CourseTableModel(this);
        // The initial load passes 2, the same argument as refresh and network reconnect; loadMore
        // passes 1.
        presenter.loadLessons(2);
        final CourseTableFragment fragment = this;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This is re-evaluated on every scroll event. Refresh is allowed only while
                // findFirstCompletelyVisibleItemPosition() returns 0.
                fragment.refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);//判断不是顶部的时候不允许刷新
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Reads the number back from the displayed text rather than a stored field, so it dials
        // whatever bindUser or the config last wrote.
        emptyLayout.findViewById(R.id.phone_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, "手机号：12345" becomes "12345". The substring runs before the try, so
                // the catch only covers building and starting the call intent.
                String phoneNumber = phoneText.getText().toString().substring(4); //去掉汉字那部分 只保留手机号
                try {
                    // ACTION_CALL dials directly. A failure such as a SecurityException from a
                    // missing call permission lands in the catch and shows a toast.
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneNumber));
                    fragment.getActivity().startActivity(phoneIntent);
                }catch (Throwable t) {
                    Logger.e(TAG, "call phone failed, phoneNumber: " + phoneNumber, t);
                    ToastUtils.makeToast(R.string.telephone_to_failed,Toast.LENGTH_SHORT);
                }
            }
        });

        emptyLayout.findViewById(R.id.weichat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The length guard leaves texts shorter than four characters unchanged; "微信号：abc"
                // copies "abc".
                String weichat = weichatText.getText().toString();
                //去掉微信号三字，只粘贴号码部分
                clipboard.setText(weichat.length() >=4 ? weichat.substring(4):weichat);
                ToastUtils.showShortToast(R.string.copy_weixin_clipboard_ok);
            }
        });

        return refreshLayout;
    }

    /**
     * Fills the contact card from a user, using the role description both in the title and as the
     * name prefix. The phone and WeChat lines keep the prefixes the click handlers strip, and the
     * avatar loads with a role-specific placeholder.
     */
    public void bindUser(User user) {
        contactTitleText.setText("请联系"+user.getRole().getDesc());
        contactNameText.setText(user.getRole().getDesc() + "：" +user.getDisplayName());
        phoneText.setText("手机号：" + user.getMobile());
        weichatText.setText("微信号：" + user.getWechat());
        ImageLoader.load(getActivity(), user.getAvatar(), avatarView, Role.getAvatarPlaceholder(user.getRole()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check makes repeat calls harmless. Clearing the field means a rebuilt view gets
        // a fresh presenter from onCreateView.
        if (presenter != null) {
            presenter.unsubscribeAll();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void hideLoading() {
        // Clears both indicators, because either onRefresh or loadMore may have set one.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void showLessons(List<CourseCardAdapter.LessonGroup> lessons) {
        // A null or empty list shows the empty contact view; the adapter still receives the list
        // as given.
        emptyLayout.setVisibility(lessons == null || lessons.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setItems(lessons);
    }

    @Override
    public void onRefresh() {
        // Reports the pull-to-refresh action, then refreshes the banner together with the lessons.
        ActionStat.reportClick(StatEvent.MAIN_PULL_REFRESH.eventId(), "CourseRecyclerView");
        refreshLayout.setRefreshing(true);
        adapter.refreshBanner();
        presenter.loadLessons(2);
    }

    @Override
    public void loadMore() {
        // Load-more passes 1 to loadLessons where refresh passes 2; hideLoading later clears the
        // loading flag.
        refreshLayout.setLoading(true);
        presenter.loadLessons(1);
    }
}
