/*
 * Plays a promotion as a series of timed content blocks, each with its own horizontal progress bar
 * in one row. initData finds the promotion in the activity-scoped view model, builds one bar per
 * content item and starts a 40 ms timer. Each time a block begins, timerNextProgressBar asks the
 * view model to load that item, and the count stays paused until loadContentItemListener delivers
 * it and the observer shows its title, text and image. Taps on the right or left area skip or
 * rewind by editing the shared tick counters, and holding either area pauses the count. After the
 * last block the record button appears, or the screen closes when recording is not allowed.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.StaticMethods;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.Promotion;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.PromotionContentItem;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.PromotionViewModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;

public class PromotionHistoryFragment extends BasePromotionRecordFragment {

    public static final String TAG = "PromotionHistoryFragment";

    /**
     * Bundle keys under which newInstance stores the clinic and promotion ids for onCreate to read
     * back.
     */
    private static final String CLINIC_ID = "Clinic_id";
    private static final String PROMOTION_ARRAY_ID = "Promotion_array_id";

    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView tvTitle;
    private TextView tvText;
    private Button butRecord;
    private LinearLayout leftLayoutClick;
    private LinearLayout rightLayoutClick;
    private LinearLayout progressBarLayout;

    /**
     * Position inside the current block, from 0 to 99, shown as that block's bar progress.
     */
    private int timerValue = 0;
    /**
     * Ticks counted across all blocks; each block spans 100 values, so realTimerValue / 100 is the
     * block index (value 237 is in block 2).
     */
    int realTimerValue = 0;
    /**
     * Index of the current block, used for both promotion.Items and timerProgressBars.
     */
    private int numBlock;
    /**
     * Gate for the timer thread: ticks only advance while true. The touch listeners clear it while
     * a finger is down, block changes clear it, and a finished content load sets it again.
     */
    private boolean isTimerRunning;
    private int colorProgressBar;

    private Timer timer;
    private ArrayList<ProgressBar> timerProgressBars;

    public PromotionHistoryFragment() {}

    public static PromotionHistoryFragment newInstance(int clinicId, int promotionId) {
        PromotionHistoryFragment fragment = new PromotionHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(CLINIC_ID, clinicId);
        args.putInt(PROMOTION_ARRAY_ID, promotionId);
        fragment.setArguments(args);
        return fragment;
    }

    private PromotionViewModel pvm;
    private Promotion promotion;
    private int clinic_id;
    private int promotion_id;
    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            clinic_id = getArguments().getInt(CLINIC_ID);
            promotion_id = getArguments().getInt(PROMOTION_ARRAY_ID);
            // The clinic id is also copied into the base class's own field.
            super.clinic_id = clinic_id;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_promotion_history;
    }

    @Override
    protected void initUI(View view) {
        progressBarLayout = view.findViewById(R.id.promotion_history_layout);
        tvTitle = view.findViewById(R.id.promotion_history_title);
        tvText = view.findViewById(R.id.promotion_history_text);
        imageView = view.findViewById(R.id.advertising_block_image);
        progressBar = view.findViewById(R.id.pb_promotion_history);
        butRecord = view.findViewById(R.id.btn_record);
        leftLayoutClick = view.findViewById(R.id.left_layout_click);
        rightLayoutClick = view.findViewById(R.id.rigth_layout_click);

        // Read before addProgressBar runs in initData, because each new bar is tinted with this
        // color.
        colorProgressBar = getResources().getColor(R.color.colorPrimary);

        butRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the playback position and cancels the timer so the block sequence stops
                // before recording.
                timerValue = 0;
                realTimerValue = 0;
                numBlock = 0;
                record(promotion);
                timer.cancel();
            }
        });
        context = getContext();

        timerClick();
    }

    private void timerClick() {
        rightLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTimerTic();
            }
        });

        // Consuming the long press stops the click from firing when the finger is lifted, so
        // holding the area only pauses and does not skip or rewind.
        rightLayoutClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        rightLayoutClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pause while the finger is down and resume on release. Returning false lets the
                // click and long-click listeners still receive the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTimerRunning = false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTimerRunning = true;
                }
                return false;
            }
        });

        leftLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backTimerTic();
            }
        });

        leftLayoutClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        leftLayoutClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTimerRunning = false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTimerRunning = true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(View view) {
        // Scoped to the activity, so the promotions list and content item are shared with the
        // screen that opened this fragment.
        pvm = new ViewModelProvider(getActivity()).get(PromotionViewModel.class);

        if (pvm.getPromotions() != null && pvm.getPromotions().getValue() != null) {
            ArrayList<Promotion> promotions = (ArrayList<Promotion>) pvm.getPromotions().getValue();
            // Finds the promotion whose id was passed in. With duplicate ids, the last match wins.
            for (Promotion item : promotions) {
                if (item.id == promotion_id) {
                    promotion = item;
                }
            }

            // One bar per content item, created in item order, so bar index equals item index. If
            // the promotions list is not loaded yet, no bars or timer are created.
            timerProgressBars = newListProgressBars(promotion.Items.size());
            ticTimer(timerProgressBars);
        }

        pvm.getPromotionContentItem().observe(getViewLifecycleOwner(), new Observer<PromotionContentItem>() {
            @Override
            public void onChanged(@Nullable PromotionContentItem promotionContentItem) {

                if (promotionContentItem != null) {
                    tvTitle.setText(promotionContentItem.header);
                    tvText.setText(promotionContentItem.text);

                    progressBar.setVisibility(View.GONE);
                    tvText.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);

                    // The record button keeps its space but stays hidden (INVISIBLE) until the
                    // last block ends. It is removed from layout when recording is not allowed.
                    if (promotion.allowRecord) {
                        butRecord.setVisibility(View.INVISIBLE);
                    } else {
                        butRecord.setVisibility(View.GONE);
                    }

                    StaticMethods.setUiLinkText(tvText, getContext());
                    // Items without an image fall back to the bundled background picture.
                    if (promotionContentItem.hazImage) {
                        Bitmap bitmap = StaticMethods.getLogo(getContext(), R.mipmap.promotion_background_history, promotionContentItem.image);

                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.mipmap.promotion_background_history);
                    }
                }
            }
        });
    }

    private ArrayList<ProgressBar> newListProgressBars(int size) {
        ArrayList<ProgressBar> list = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            list.add(addProgressBar());
        }
        return list;
    }

    // Moves the timer to the end of the current block so the next tick switches blocks
    private void nextTimerTic() {
        // Worked example: realTimerValue 237 becomes 237 + 99 - 37 - 1 = 298. The next running
        // tick makes it 299, so timerValue is 99 and the timer moves to block 3.
        realTimerValue += 99 - (realTimerValue % 100) - 1;
    }

    private void backTimerTic() {
        isTimerRunning = false;

        // Case where the last block has already finished (timerValue stuck at 99 with the timer
        // paused). Subtracting 199 from, say, 299 gives 100, the start of the previous block. The
        // last bar is cleared and that block is reloaded.
        if (timerValue == 99 && timerProgressBars.size() - 1 == numBlock && numBlock > 0) {
            realTimerValue -= 199;
            timerProgressBars.get(numBlock).setProgress(0);
            numBlock--;
            timerValue = 0;

            timerNextProgressBar();

            isTimerRunning = true;
            return;
        }

        // From block 2 onward, realTimerValue is cut back to the start of its own block (237
        // becomes 200, numBlock 2). That bar is cleared, and the block's item is loaded again.
        if (realTimerValue >= 200) {
            realTimerValue -= realTimerValue % 100;
            timerProgressBars.get(numBlock).setProgress(0);
            numBlock = realTimerValue / 100;
            timerValue = 99;

            timerNextProgressBar();
        } else if (realTimerValue >= 100) {
            realTimerValue = 0;
            timerValue = 0;
            timerProgressBars.get(1).setProgress(0);
            numBlock = 0;

            timerNextProgressBar();
        } else {
            // Inside block 0, only the counter is reset. The next tick recomputes timerValue from
            // it.
            realTimerValue = 0;
        }
        // Resumes ticking after every rewind. The content load triggered above also sets this flag
        // when it finishes.
        isTimerRunning = true;
    }

    private void ticTimer(final ArrayList<ProgressBar> progressBars) {
        numBlock = 0;
        timerValue = 0;

        timer = new Timer();

        // Loads the first block's item. Ticks do not advance until that load sets isTimerRunning.
        timerNextProgressBar();

        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // Runs on the Timer's background thread. Ticks advance only while running, but the
                // bar is still redrawn each time, so a paused block keeps its progress.
                if (isTimerRunning) {
                    realTimerValue++;
                    timerValue = realTimerValue % 100;
                }
                progressBars.get(numBlock).setProgress(timerValue);
                if (timerValue == 99) {
                    // At the end of the last block the count stops. When recording is allowed the
                    // task keeps running, so a left tap can still rewind; otherwise the task
                    // cancels itself.
                    if (numBlock == progressBars.size() - 1) {
                        isTimerRunning = false;
                        if (!promotion.allowRecord) {
                            cancel();
                        }

                        // View changes and closing the screen must run on the UI thread, not the
                        // Timer thread.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (promotion.allowRecord) {
                                    butRecord.setVisibility(View.VISIBLE);
                                } else {
                                    getActivity().onBackPressed();
                                }
                            }
                        });
                        return;
                    }

                    // Worked example: realTimerValue 199 ends block 1, and (199 + 1) / 100 gives
                    // block 2. The count pauses until the new item's content arrives.
                    numBlock = (realTimerValue + 1) / 100;
                    timerValue = 0;
                    isTimerRunning = false;
                    timerNextProgressBar();
                }
                // The earlier setProgress fills the finished bar to 99. This one starts the new
                // bar at 0.
                progressBars.get(numBlock).setProgress(timerValue);
            }
        };
        // No delay, then every 40 ms, so a block takes about 99 × 40 ms ≈ 4 seconds of running
        // time.
        timer.schedule(mTimerTask, 0, 40);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            timer.cancel();
            // The content item lives in the activity-scoped view model. Clearing it keeps a later
            // observer from immediately showing this promotion's last item.
            pvm.getPromotionContentItem().setValue(null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    OnAsynchronousProcessingChangesListener<PromotionContentItem> loadContentItemListener = new OnAsynchronousProcessingChangesListener<PromotionContentItem>() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {

        }

        // Publishes the loaded item to the observer in initData and restarts the paused count, so
        // each block's time runs only after its content has arrived.
        @Override
        public void onPostExecute(PromotionContentItem result) {
            pvm.getPromotionContentItem().postValue(result);
            isTimerRunning = true;
        }

        @Override
        public void onCancelled() {
            Log.w(TAG, "Content item loading cancelled");
        }

        @Override
        public void onError(Exception ex) {
            Log.e(TAG, ex.toString());
        }
    };

    /**
     * Forwards only cancellation and errors to loadContentItemListener. Its other callbacks do
     * nothing.
     */
    OnAsynchronousProcessingChangesListener<Promotion> OnProcessingOne = new OnAsynchronousProcessingChangesListener<Promotion>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(Promotion loadPromotion) {
        }

        @Override
        public void onCancelled() {
            if (loadContentItemListener != null) {
                loadContentItemListener.onCancelled();
            }
        }

        @Override
        public void onError(Exception ex) {
            if (loadContentItemListener != null) {
                loadContentItemListener.onError(ex);
            }
        }
    };

    /**
     * Starts the load for the block at numBlock. An index outside promotion.Items, such as with an
     * empty list, just returns without loading, so the count stays paused.
     */
    private void timerNextProgressBar() {
        PromotionContentItem pci;
        try {
            pci = promotion.Items.get(numBlock);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        pvm.startHttpLoaderOneItem(context, clinic_id, pci.itemId, loadContentItemListener);
    }

    private ProgressBar addProgressBar() {

        // The ContextThemeWrapper applies the horizontal AppCompat style, giving a flat bar
        // instead of the default spinner.
        ProgressBar pb = new ProgressBar(new ContextThemeWrapper(getContext(), androidx.appcompat.R.style.Base_Widget_AppCompat_ProgressBar_Horizontal), null, 0);
        // Weight 1.0 on every bar makes them share the row's width equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        pb.setLayoutParams(lp);

        pb.setPadding(5, 5, 5, 5);
        pb.getProgressDrawable().setColorFilter(colorProgressBar, PorterDuff.Mode.SRC_IN);

        // Bars are appended in creation order, so their on-screen order matches the content items.
        progressBarLayout.addView(pb);

        return pb;
    }
}
