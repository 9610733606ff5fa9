/*
 * Shows a problem-report conversation as a chat, picking a user-side or clinic-side bubble per
 * message and showing either its text or its image. Messages without a ready bitmap are fetched
 * through IMessageListener.imageLoadingTask on a background thread. The result is posted back to
 * the row's view and passed to the listener's editItem with the row's current position. Binding an
 * unread clinic message reports it through onMessageRead, and markViewAsReaded sets the flag and
 * rebinds the row.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class ProblemMessagesRVAdapter extends RecyclerView.Adapter<ProblemMessagesRVAdapter.ViewHolder> {

    /**
     * Held by reference; editItem and markViewAsReaded change it in place.
     */
    private final List<MessageDialog> mValues;
    private final Context mContext;

    public ProblemMessagesRVAdapter(Context context, List<MessageDialog> items) {
        mValues = items;
        mContext = context;

    }

    /**
     * Content type 2 is an image and source 2 is the user's own message; every other value counts
     * as text or as the clinic side. Example: contentType 2 with source 2 gives 2, and contentType
     * 1 with source 1 gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (mValues.get(position).getContentType() == 2) {
            if (mValues.get(position).getSource() == 2)
                return 2;//Я, картинка
            else
                return 1;//ОНИ, картинка
        }
        else {
            if (mValues.get(position).getSource() == 2)
                return 4;//Я, текст
            else
                return 3;//ОНИ, текст
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // The layout depends only on the side; bind switches between the text view and the image
        // view.
        switch (viewType) {
            case 1: //ОНИ, картинка
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem_clinic_message, parent, false);
                break;
            case 2: //Я, картинка
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem_user_message, parent, false);
                break;
            case 3: //ОНИ, текст
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem_clinic_message, parent, false);
                break;
            case 4: //Я, текст
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem_user_message, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem_clinic_message, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    private IMessageListener listener;

    /**
     * onMessageRead is called from bind for unread clinic messages. imageLoadingTask runs on a
     * worker thread and returns a message, or null for no result. editItem is called on the UI
     * thread with the row's current position.
     */
    public interface IMessageListener {
        void onMessageRead(MessageDialog message, int position);
        MessageDialog imageLoadingTask(MessageDialog message, int position);
        void editItem(int position, MessageDialog value);
    }

    public void setOnReadListener(IMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // Starts as loading so the spinner shows until the content is known.
        holder.isLoading = true;

        updateHolderPbLoadingState(holder);

        if (holder.mItem.getContentType() == 2) {
            holder.mContentView.setVisibility(View.GONE);
            holder.mImage.setVisibility(View.VISIBLE);
            // If the message already yields a bitmap, it is shown at once and the spinner is
            // hidden.
            Bitmap bmp = holder.mItem.getBitmap(mContext);
            if (bmp != null) {
                holder.mImage.setAdjustViewBounds(false);
                holder.mImage.setImageBitmap(bmp);
                holder.isLoading = false;

                updateHolderPbLoadingState(holder);
            } else {
                holder.isLoading = true;

                // Each bind of an image message with no bitmap starts its own fetch thread, so
                // rebinding the same row fetches again.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Receives the position from bind time, which may be stale by the time
                            // the task runs.
                            final MessageDialog msg = listener.imageLoadingTask(holder.mItem, position);
                            if (msg != null) {
                                holder.mView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int current = holder.getAdapterPosition();
                                        // Applied only if the holder is still attached and still
                                        // shows a message with the same id. The current adapter
                                        // position is used instead of the one from bind; for
                                        // example, a row bound at 4 with one message inserted
                                        // above it gets editItem(5, msg).
                                        if (current != RecyclerView.NO_POSITION && holder.mItem.getMessageId() == msg.getMessageId()) {
                                            holder.mItem = msg;
                                            holder.mImage.setAdjustViewBounds(false);
                                            holder.isLoading = false;
                                            // The image view is not set here; the loaded image
                                            // shows only once the row is rebound with msg.
                                            listener.editItem(current, msg);
                                        }
                                    }
                                });
                            }
                        }
                    }
                };
                Thread thread = new Thread(runnable);
                thread.start();

                // The placeholder is set on the UI thread right after the thread starts; the
                // fetched result is posted to the same thread later, so the two cannot interleave.
                holder.mImage.setImageResource(R.drawable.ic_no_photo);
                holder.mImage.setAdjustViewBounds(true);
            }
        } else {
            holder.isLoading = false;

            updateHolderPbLoadingState(holder);

            holder.mContentView.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.GONE);
            holder.mContentView.setText(holder.mItem.getMessage());
        }
        // Shows the time first, then the date.
        DateTimeHelper time = MessageDialog.getDateTimeHelper(holder.mItem.getDateTime());
        holder.mDateTime.setText(time.getTime() + " " + time.getShortDottedDate());

        if (holder.mItem.readed)
            holder.mRead.setImageResource(R.drawable.ic_read);
        else {
            holder.mRead.setImageResource(R.drawable.ic_unread);

            // Only clinic messages (source 1) are reported. The report fires on every bind while
            // the flag is still false, so the listener may get the same message again until
            // markViewAsReaded runs.
            if (holder.mItem.getSource() == 1) {
                //notify listener that the message was read
                if (listener != null)
                    listener.onMessageRead(holder.mItem, position);
            }
        }
    }

    /**
     * Shows or hides the spinner from the holder's isLoading flag.
     */
    void updateHolderPbLoadingState(ViewHolder holder) {
        if (holder.isLoading) {
            holder.mPb.setVisibility(View.VISIBLE);
        } else {
            holder.mPb.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the message id for an in-range position; otherwise it falls back to RecyclerView's
     * default.
     */
    @Override
    public long getItemId(int position) {
        if (mValues.size() > position)
            return mValues.get(position).getMessageId();
        return super.getItemId(position);
    }

    /**
     * Replaces the entry and rebinds the row, which picks up a loaded bitmap or a changed read
     * flag.
     */
    public void editItem(int position, MessageDialog value) {
        mValues.set(position, value);
        notifyItemChanged(position);
    }

    /**
     * Changes the message object in place; the rebind then shows ic_read and no longer calls
     * onMessageRead for it.
     */
    public void markViewAsReaded(int position) {
        MessageDialog message = mValues.get(position);
        message.readed = true;
        mValues.set(position, message);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * mItem and isLoading are per-row state that the image-loading callback reads and updates.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public MessageDialog mItem;
        /**
         * Written only on the UI thread, at bind and in the posted result.
         */
        public Boolean isLoading = false;

        public final TextView mDateTime;
        public final TextView mContentView;
        public ImageView mRead;
        public ImageView mImage;
        public ProgressBar mPb;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDateTime = view.findViewById(R.id.tv_datetime);
            mContentView = view.findViewById(R.id.tv_message);
            mRead = view.findViewById(R.id.iv_read);
            mImage = view.findViewById(R.id.iv_image);
            mPb = view.findViewById(R.id.pb);
        }

        @Override
        public String toString() {
            // Appends the text view's current content to the default description.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
