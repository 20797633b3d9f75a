/*
 * Shows one subject's wrong-question photos in a three-column grid, grouped under date headers
 * with the newest day first. The photos come from WrongTitleManager in pages of up to
 * MAX_PILE_NUM. A pull refresh reloads from the current time, and a load-more continues from
 * lastCreateDate. Photos picked or shot by the user are queued in UploadManager and handed to
 * UploadService. Until they are uploaded they appear as placeholder exercises merged into the
 * list. Every change ends in showExercises, which rebuilds the flat header-and-photo item list
 * that the adapter shows.
 */
package com.yy.android.tutor.student.views.wrongtitle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.android.tutor.biz.events.UploadStateEvent;
import com.yy.android.tutor.biz.models.ErrorExercise;
import com.yy.android.tutor.biz.models.ErrorExerciseBatch;
import com.yy.android.tutor.biz.models.PhotoUpload;
import com.yy.android.tutor.biz.models.WrongTitleManager;
import com.yy.android.tutor.biz.views.UploadManager;
import com.yy.android.tutor.common.services.UploadService;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.MessageTimeUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.PictureFileUtils;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.base.BaseFragment;
import com.yy.android.tutor.common.views.base.ExerciseAdapter;
import com.yy.android.tutor.common.views.camera.CameraLauncher;
import com.yy.android.tutor.common.views.camera.ChoosePictureActivity;
import com.yy.android.tutor.common.views.camera.bean.PictureInfo;
import com.yy.android.tutor.common.views.controls.RefreshLayout;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.homework.upload.ChooseImageDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class WrongTitleFragment extends BaseFragment {
	private static final String TAG = "WrongTitleFragment";
	
	static final int REQUEST_CODE_CHOOSE_PICTURE = CameraLauncher.REQUEST_CODE;
	/** WrongTitleHelper opens PhotoBrowseActivity with this code; a delete returns the photo's id. */
	static final int REQUEST_CODE_BROWSE = 806;
	
	/**
	 * Page size: a batch of exactly this many exercises sets hasMore, so another page is requested
	 * on load-more.
	 */
	private static final int MAX_PILE_NUM = 10;
	private int subjectCode;
	private boolean hasMore = false;
	public UploadManager uploadManager;
	
	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private View headerView;
	private GridLayoutManager layoutManager;
	private ImageView uploadAddButton;
	private ImageView backTopButton;
	
	private WrongTitleHelper wrongTitleHelper;
	ExerciseAdapter adapter;
	
	/**
	 * Rebuilt from scratch by each showExercises call; the adapter gets this same list instance
	 * every time.
	 */
	List<ExerciseItem> items = new ArrayList<>();
	/**
	 * All exercises currently shown, including upload placeholders; replaced by a new list after
	 * deduplication in showExercises.
	 */
	private List<ErrorExercise> exercises = new ArrayList<>();
	private boolean hasLocalUploads;	// 是否有待上传照片
	private long lastCreateDate;		// 记录下当前已读取的最后一张错题照片的创建日期
	
	/**
	 * subjectCode goes both into the field and into the arguments, so a fragment recreated without
	 * this factory still reads it back in onCreateView.
	 */
	public static WrongTitleFragment newInstance(int subjectCode) {
		WrongTitleFragment f = new WrongTitleFragment();
		f.subjectCode = subjectCode;
		Bundle args = new Bundle();
		args.putInt("subjectCode", subjectCode);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final WrongTitleFragment fragment = this;
		if (getArguments() != null) {
			subjectCode = getArguments().getInt("subjectCode", subjectCode);
		}
		View root = inflater.inflate(R.layout.wrong_question_fragment, null);

		headerView = inflater.inflate(R.layout.wrong_question_head_item, null);
		
		recyclerView = (RecyclerView)root.findViewById(R.id.grid_recyclerView);
		refreshLayout = (RefreshLayout)root.findViewById(R.id.swipe_refresh_widget);
		refreshLayout.setColorSchemeResources(R.color.base_orange);
		backTopButton = (ImageView)root.findViewById(R.id.back_top);
		
		wrongTitleHelper = new WrongTitleHelper(getActivity());
		adapter = new ExerciseAdapter<>(getActivity(), wrongTitleHelper);
		uploadAddButton = (ImageView)headerView.findViewById(R.id.img_upload_add);
		adapter.addHeaderView(headerView);

		layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		// Converts 5 dp to pixels, e.g. density 2.0 gives 10 px between grid cells.
		int spacing = (int) (5 * getResources().getDisplayMetrics().density);
		recyclerView.addItemDecoration(new SpacingItemDecoration(this, spacing)); 
		recyclerView.setAdapter(adapter);

		uploadManager = UploadManager.getInstance();
		
		uploadAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseImageDialog dialog = new ChooseImageDialog(getActivity(), new UploadChoiceListener(fragment));
				dialog.show();
			}
		});
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Pull-to-refresh is allowed only while the first adapter item (the header with
				// the add button) is fully visible.
				if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
					refreshLayout.setEnabled(true);
				} else {
					refreshLayout.setEnabled(false);
				}
				
				// Back-to-top appears once the estimated scroll reaches 400 px.
				if (getScrollOffset() >= 400) {
					backTopButton.setVisibility(View.VISIBLE);
				} else {
					backTopButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				
				long timestamp = System.currentTimeMillis();
				// While any upload is running, the refresh is skipped: the spinner stops at once
				// and the list stays as it is.
				hasLocalUploads = uploadManager.isUploading();
				
				if (!hasLocalUploads) {
					loadExercises(true, subjectCode, timestamp, MAX_PILE_NUM);
				} else {
					refreshLayout.setRefreshing(false);
				}
				
			}
		});
		
		refreshLayout.bindRecyclerView(recyclerView, new RefreshLayout.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				if (hasMore) {
					// Continues from the create date of the last exercise of the previous batch.
					loadExercises(false, subjectCode, lastCreateDate, MAX_PILE_NUM);
				} else {
					ToastUtils.showShortToast(R.string.xlistview_footer_hint_all_loaded3);
					refreshLayout.setLoading(false);
				}
			}
		});
		
		long timestamp = System.currentTimeMillis();
		hasLocalUploads = uploadManager.isUploading();
		// Initial load asks for the newest page, using the current time as the upper bound.
		loadExercises(true, subjectCode, timestamp, MAX_PILE_NUM);
		
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				// Items with span type SPAN_FULL take layoutManager.getSpanCount() spans. Every other
				// item takes one of the 3 columns.
				return adapter.getSpanType(position) == ExerciseAdapter.SPAN_FULL ? layoutManager.getSpanCount() : 1;
}
		});
		
		backTopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recyclerView.scrollToPosition(0);
			}
		});
		
		// Subscription is tied to this fragment so upload state changes reach UploadStateListener
		// on the main thread.
		EventBus.getInstance().toObservable(UploadStateEvent.class, this)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new UploadStateListener(this));
		
		return root;
	}
	
	/**
	 * 获取当前列表的滑动偏移量
	 */
	public final int getScrollOffset() {
		// Estimates the offset as the first visible view's height times its position, minus its
		// top. For example, position 4, height 300 and top -50 give 1200 + 50 = 1250 px.
		int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition(); 
		View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition); 
		int offset = firstVisibleView.getTop();
		return firstVisibleView.getHeight() * firstVisiblePosition - offset;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery picks arrive as a PictureInfo list; when the camera path extra is non-empty, it
		// replaces that list with one picture plus its thumbnail path.
		if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && resultCode == Activity.RESULT_OK) {
			ArrayList<PictureInfo> pictures = (ArrayList<PictureInfo>) data.getSerializableExtra("IMAGEINFO");
		
			String path = data.getStringExtra(CameraLauncher.EXTRA_OUTPUT_PATH);
			if (!StringUtils.isEmpty(path)) {
				PictureInfo info = new PictureInfo();
				String thumbpath = PictureFileUtils.getThumbnailPath(getActivity(), path);
				info.setUrl(path);
				info.setThumbnail(thumbpath);
				pictures = new ArrayList<>();
				pictures.add(info);
			}
			uploadImages(pictures);
			
		} else if (requestCode == REQUEST_CODE_BROWSE && resultCode == Activity.RESULT_OK) {
			// A delete in the photo browser returns the photo id, default 0. Every exercise with
			// that id is left out, and the rest is shown again.
			int id = data.getIntExtra("id", 0);
			List<ErrorExercise> left = new ArrayList<>();
			for (ErrorExercise exercise : exercises) {
				if (exercise.getId() != id) {
					left.add(exercise);
				}
			}
			// left is a separate list, so the clear of exercises that refresh causes inside
			// showExercises does not empty it.
			showExercises(true, left);
		}
	}

	private void uploadImages(ArrayList<PictureInfo> pictures) {
		Logger.debug(TAG, "upload task");
		List<ErrorExercise> iconExercises = new ArrayList<>();
		List<ErrorExercise> exercises = new ArrayList<>();
		for (PictureInfo info : pictures) {
			PhotoUpload newUpload = new PhotoUpload();
			
			// 创建一个带ErrorExercise用于显示这个上传图片
			ErrorExercise exercise = new ErrorExercise();
			exercise.setUrl(info.getUrl());
			exercise.setThumbnailUrl(info.getThumbnail());
			// Create dates are in seconds; showExercises multiplies by 1000 before formatting.
			exercise.setCreateDate(System.currentTimeMillis() / 1000);
			// State 3 makes WrongTitleHelper show the uploading label on this cell.
			exercise.setState(3);
			
			newUpload.setUrl(info.getUrl());
			newUpload.setThumbnail(info.getThumbnail());
			newUpload.setSubjectType(subjectCode);

			// Queued here so UploadService, started below, can find the picture and so
			// getPendingExercises can show it again after a refresh.
			uploadManager.addUpload(newUpload);
			exercises.add(exercise);
		}
		
		// 启动上传服务上传图片
		Intent intent = new Intent();
		intent.putExtra("subjectCode", subjectCode);
		intent.setClass(getActivity(), UploadService.class);
		getActivity().startService(intent);
		// New placeholders go in front. A copy is then passed, because showExercises with refresh
		// clears this.exercises before adding the given list.
		this.exercises.addAll(0, exercises);
		iconExercises.addAll(this.exercises);
		showExercises(true, iconExercises);
	}
	
	/**
	 * Rebuilds placeholders for this subject's queued uploads, carrying each upload's state. The
	 * create date is now, so they fall under today's header.
	 */
	private List<ErrorExercise> getPendingExercises() {
		List<ErrorExercise> exercises = new ArrayList<>();
		List<PhotoUpload> uploads = uploadManager.getUploads();
		for (PhotoUpload upload : uploads) {
			if (upload.getSubjectType() == subjectCode) {
				ErrorExercise exercise = new ErrorExercise();
				exercise.setUrl(upload.getUrl());
				exercise.setThumbnailUrl(upload.getThumbnail());
				exercise.setCreateDate(System.currentTimeMillis() / 1000);
				exercise.setState(upload.getUploadState());
				exercises.add(exercise);
			}
		}
		
		return exercises;
	}
	
	/**
	 * 获取错题信息显示
	 * @param deferCreateDate 每次加载新建日期小的一批图片
	 * @param count 需加载的数量
	 */
	private void loadExercises(final boolean refresh, final int subjectCode, long deferCreateDate, final int count) {
		// The request is bound to the fragment's lifecycle, and results are handled on the main
		// thread, where the views are touched.
		SubscriptionUtils.bindLifecycle(WrongTitleManager.INSTANCE().getErrorExercise(subjectCode, deferCreateDate, count), this)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ErrorExerciseBatch>() {
					
					@Override
					public void call(ErrorExerciseBatch batch) {
						// A load-more result is applied only while hasMore is still set; otherwise
						// just the loading indicator is stopped.
						if (refresh || hasMore) {
							if (batch != null) {
								List<ErrorExercise> currentExercises = batch.getList();
								if (currentExercises != null) {
									if (!currentExercises.isEmpty()) {
										// Last item's create date becomes the cursor for the next
										// load-more.
										lastCreateDate = currentExercises.get(currentExercises.size() - 1).getCreateDate();
									}
									// E.g. 10 items set hasMore, while 7 (or 0) clear it, so the
									// next load-more only shows the all-loaded toast.
									if (currentExercises.size() == MAX_PILE_NUM) {
										hasMore = true;
									} else {
										hasMore = false;
									}
									
									showExercises(refresh, currentExercises);
								}
							}
							
							// Stops whichever indicator started this load: the refresh spinner or
							// the load-more footer.
							if (refresh) {
								refreshLayout.setRefreshing(false);
							} else {
								refreshLayout.setLoading(false);
							}
						} else {
							refreshLayout.setLoading(false);
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						// Failures are only logged; the list stays unchanged.
						Logger.debug(TAG, e.getMessage());
						if (refresh) {
							refreshLayout.setRefreshing(false);
						} else {
							refreshLayout.setLoading(false);
						}
					}
				});
	}
	
	/**
	 * 显示错题图片
	 * @param currentExercises 当前加载的新批图片
	 */
	private void showExercises(final boolean refresh, List<ErrorExercise> currentExercises) {
		// Keys are fixed-width year.month.day strings, so reversed string order puts later days
		// first.
		Map<String, List<ErrorExercise>> pairs = new TreeMap<>(new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return rhs.compareTo(lhs);
			}
		});
		
		// Refresh replaces the list. A non-empty load-more batch loses its first element before it
		// is appended.
		if (refresh) {
			exercises.clear();
		} else if (!currentExercises.isEmpty()) {
			currentExercises.remove(0);
		}
		
		exercises.addAll(currentExercises);
		// Placeholders are merged only when uploads were pending at the last refresh or initial
		// load.
		if (hasLocalUploads) {
			List<ErrorExercise> pendingExercises = getPendingExercises();
			if (pendingExercises.size() > 0) {
				exercises.addAll(0, pendingExercises);

				// TreeSet keeps the first of any exercises the comparator ranks equal. The
				// placeholders were added first, so they win over matching loaded ones. The
				// resulting order follows the comparator.
				Set<ErrorExercise> filterExercises = new TreeSet<ErrorExercise>(new ThumbnailComparator(this));
				filterExercises.addAll(exercises);
				exercises = new ArrayList<ErrorExercise>(filterExercises);
			}
		}
		
		for (ErrorExercise exercise : exercises) {
			long createDate = exercise.getCreateDate();
			// Seconds to milliseconds for formatting.
			String sCreateDate = MessageTimeUtils.format("yyyy.MM.dd", createDate * 1000);
			// Within one day, exercises keep their list order.
			List<ErrorExercise> pile = pairs.get(sCreateDate);
			if (pile == null) {
				pile = new ArrayList<>();
				pile.add(exercise);
				pairs.put(sCreateDate, pile);
			} else {
				pile.add(exercise);
			}
		}
		
		// Each date becomes a header item without an exercise, followed by its photos. E.g. two
		// photos on one day and one on an earlier day give header, 2 photos, header, 1 photo,
		// which is 5 items.
		items.clear();
		Set<String> createDates = pairs.keySet();
		for (String date : createDates) {
			ExerciseItem dateItem = new ExerciseItem();
			dateItem.setDate(date);
			items.add(dateItem);

			List<ErrorExercise> pile = pairs.get(date);
			for (ErrorExercise currentExercise : pile) {
				ExerciseItem item = new ExerciseItem();
				item.setExercise(currentExercise);
				items.add(item);
			}
		}
		
		adapter.setData(items);
	}
}
