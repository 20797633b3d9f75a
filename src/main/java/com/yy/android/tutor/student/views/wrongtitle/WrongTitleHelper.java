package com.yy.android.tutor.student.views.wrongtitle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.ErrorExercise;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.views.base.ExerciseAdapter;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;

/**
 * Makes and fills the rows of the wrong-question grid: a date row across the whole line, or a
 * photo cell showing the thumbnail and, while it is on the device, its upload state. A tap on a
 * photo opens it in PhotoBrowseActivity.
 */
public class WrongTitleHelper implements ExerciseAdapter.ItemBinder<ExerciseItem> {
    private static final int TYPE_DATE = 1;
    private static final int TYPE_PHOTO = 2;

    /** Upload states of a photo still on the device (see PhotoUpload). */
    private static final int STATE_UPLOADING = 3;
    private static final int STATE_FAILED = 4;

    private final Context mContext;

    public WrongTitleHelper(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(ExerciseItem item) {
        return item.getExercise() == null ? TYPE_DATE : TYPE_PHOTO;
    }

    @Override
    public boolean isFullSpan(ExerciseItem item) {
        return item.getExercise() == null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_DATE) {
            return new DateHolder(inflater.inflate(R.layout.wrong_question_date_item, parent, false));
        }
        return new PhotoHolder(inflater.inflate(R.layout.wrong_question_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ExerciseItem item, int position) {
        if (holder instanceof DateHolder) {
            ((DateHolder) holder).date.setText(item.getDate());
            return;
        }
        final ErrorExercise exercise = item.getExercise();
        PhotoHolder photo = (PhotoHolder) holder;
        ImageLoader.loadImage(mContext, exercise.getThumbnailUrl(), true, photo.thumbnail,
                R.drawable.img_load_place);
        if (exercise.getState() == STATE_UPLOADING) {
            photo.state.setText(R.string.wrong_title_uploading);
            photo.state.setVisibility(View.VISIBLE);
        } else if (exercise.getState() == STATE_FAILED) {
            photo.state.setText(R.string.wrong_title_upload_failed);
            photo.state.setVisibility(View.VISIBLE);
        } else {
            photo.state.setVisibility(View.GONE);
        }
        photo.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browse(exercise);
            }
        });
    }

    /** Opens the photo full screen; an uploaded one (id above 0) can be deleted there. */
    private void browse(ErrorExercise exercise) {
        // A photo still on the device shows its local file, an uploaded one its stored picture.
        String url = exercise.getImage() != null ? exercise.getImage() : exercise.getUrl();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add((int) exercise.getId());
        Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
        intent.putStringArrayListExtra(PhotoBrowseActivity.EXTRA_URLS, urls);
        intent.putIntegerArrayListExtra(PhotoBrowseActivity.EXTRA_IDS, ids);
        // WrongTitleActivity hands the result (the deleted id) on to the fragment on screen.
        ((Activity) mContext).startActivityForResult(intent, WrongTitleFragment.REQUEST_CODE_BROWSE);
    }

    private static final class DateHolder extends RecyclerView.ViewHolder {
        final TextView date;

        DateHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.wrong_title_date);
        }
    }

    private static final class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView state;

        PhotoHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.wrong_title_thumbnail);
            state = (TextView) itemView.findViewById(R.id.wrong_title_state);
        }
    }
}
