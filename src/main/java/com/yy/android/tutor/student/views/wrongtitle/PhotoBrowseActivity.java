/*
 * Shows a list of image URLs as full-screen, zoomable pages and lets the page on screen be deleted
 * on the server. The pager adapter builds one PhotoView per page. Its setPrimaryItem stores the
 * page on screen in mPosition, and deleteCurrent uses that value to index imgIdList, so the URL
 * and id lists must match position by position. A tap on any photo closes the screen. A successful
 * delete returns RESULT_OK with the deleted id under "id". A failed delete keeps the screen open
 * and shows a dialog.
 */
package com.yy.android.tutor.student.views.wrongtitle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.views.controls.photoview.PhotoView;
import com.yy.android.tutor.common.views.controls.photoview.PhotoAttacher;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yy.android.tutor.student.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.http.DELETE;
import retrofit2.http.Path;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PhotoBrowseActivity extends BaseActivity {
	private static final String TAG = "PhotoBrowseActivity";

	/**
	 * Paired with imgIdList: index i of both lists describes the same photo. The adapter's page
	 * count comes from this list alone.
	 */
	private List<String> imgUrlList;
	private List<Integer> imgIdList;

	/**
	 * Index of the page the pager last made primary. It stays at 0 until the adapter first reports
	 * a page.
	 */
	private int mPosition;

	/**
	 * Retrofit service built by RxServiceBuilder. The id is put into the path of an HTTP DELETE.
	 */
	private interface IService {
		@DELETE("/api/v2/homework/errorExercise/{id}")
		Observable<Response> deleteImgId(@Path("id") Integer id);
	}

	/**
	 * Non-null only while a HUD created by showLoadingTips is live. hideLoadingTips sets it back
	 * to null.
	 */
	private KProgressHUD mHudSubProgress = null;

	/** Intent extras: the photos' URLs (ArrayList of String) and their ids (ArrayList of Integer). */
	static final String EXTRA_URLS = "img_url_list";
	static final String EXTRA_IDS = "img_id_list";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_browse);
		imgUrlList = getIntent().getStringArrayListExtra(EXTRA_URLS);
		imgIdList = getIntent().getIntegerArrayListExtra(EXTRA_IDS);
		ViewPager viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
		viewPager.setAdapter(new PhotoPagerAdapter());
		findViewById(R.id.photo_delete).setOnClickListener(new DeleteClickListener(this));
	}

	class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the PhotoView itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return loadPhotoView(container, position);
		}

		public View loadPhotoView(ViewGroup container, int position) {
			PhotoView imageView = new PhotoView(container.getContext());
			// Loads the URL at this position and shows the placeholder drawable until the image
			// arrives.
			ImageLoader.loadImage(PhotoBrowseActivity.this, imgUrlList.get(position), imageView, R.drawable.img_load_place);

			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			new PhotoAttacher(imageView).setOnViewTapListener(new PhotoAttacher.OnViewTapListener() {
				@Override
				public void onTap(View view) {
					// Closes the browser without setting a result, so the caller sees no deletion.
					PhotoBrowseActivity.this.finish();
				}
			});

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so the container holds only the
			// pages the pager keeps.
			container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// ViewPager calls this whenever the page on screen settles, which keeps mPosition
			// current for deleteCurrent.
			mPosition = position;
			Log.i(TAG, "Position:" + mPosition);
		}
	}

	final void deleteCurrent() {
		// An id equal to 0 is skipped: no request is sent, no HUD is shown and nothing else
		// happens.
		final Integer imgId = imgIdList.get(mPosition);
		if(imgId == 0)
			return;
		showLoadingTips(null);
		// The request fails after 5 seconds, and a timeout reaches the error callback. Both
		// callbacks run on the main thread because they change views and finish the activity.
		new RxServiceBuilder().build(IService.class).deleteImgId(imgId)
				.timeout(5000, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response>() {
					@Override
					public void call(Response response) {
						Logger.info(TAG, String.format("Delete Image[%d] success", imgId));
						hideLoadingTips();
						Intent data = new Intent();
						// Passes the removed id back so the caller can update its own list.
						data.putExtra("id", imgId);
						setResult(RESULT_OK, data);
						finish();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Logger.error(TAG, String.format("Delete Image[%d] fail", imgId));
						hideLoadingTips();
						// The screen stays open on the same photo, so the user can try again.
						showTipsDialog("删除失败");
					}
				});
	}

	protected void showLoadingTips(String tips) {
		// Because of this guard, a second call while a HUD is live does nothing, and show and hide
		// calls never nest.
		if (mHudSubProgress == null) {
			mHudSubProgress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
			if (tips != null)
				mHudSubProgress.setLabel(tips);
			mHudSubProgress.show();
			mHudSubProgress.setCancellable(false);
		}
	}

	protected void hideLoadingTips() {
		if (mHudSubProgress != null) {
			mHudSubProgress.dismiss();
			// Dropping the reference lets the next showLoadingTips build a new HUD.
			mHudSubProgress = null;
		}
	}

	protected void showTipsDialog(final String tips) {
		// The dialog must be built on the UI thread. A call from another thread is posted through
		// mHandler, and if mHandler is null nothing is shown.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			showTipsDialogInMainThread(tips);
		} else {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showTipsDialogInMainThread(tips);
					}
				});
			}
		}
	}

	private void showTipsDialogInMainThread(String tips) {
		DialogBuilder commonDialog = DialogBuilder.create(this)
				.dismissOnEvent()
				.setMessage(tips)
				.setTitleRes(R.string.picture_prompt)
				.setMessageSize(16)
				.setMainTextRes(R.string.closed);
		// Messages longer than 10 characters use wrap-content width. Shorter ones get a fixed
		// 300dp width, but only when the screen is at least 300 pixels wide.
		if (tips.length() > 10) {
			commonDialog.setWrapContent();
		} else {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			if (dm.widthPixels >= 300)
				commonDialog.setFixedContentWidth(dp2px(300));
		}
		commonDialog.show();
	}

	protected int dp2px(float dp) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 2.0, 300dp gives
		// 600.5, which becomes 600. At density 1.5 it gives 450.5, which becomes 450.
		return (int)(dp * dm.density + 0.5f);
	}
}
