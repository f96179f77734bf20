/*
 * A modal star-rating dialog that asks for a rating and then sends the user either to the store or
 * to a feedback form. The constructor inflates the layout, binds the views, tints the buttons and
 * wires the listeners, and it also bumps the persisted show counter in AppPrefs. showIfNeeded
 * reads that counter and the rated flag to decide whether to build and show the dialog. The star
 * listeners write the rating field, and the positive button reads it to pick one of three
 * outcomes.
 */
package com.cyrilix.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import unnamed.AppPrefs;

public class RateDialog extends Dialog {

    private Context context;
    private LinearLayout contentLayout, rateContent;
    private EditText feedbackInput;
    private Button commitButton;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView[] starImages;
    private View[] starLayouts;

    /**
     * Holds 0 until a star is tapped, and 1 to 5 after that; the positive button treats 0 as "no
     * choice yet".
     */
    private int rating = 0;

    public RateDialog(@NonNull Context context, int color) {
        super(context);
        this.context = context;
        // Android requires this call before any content view is set, otherwise the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = View.inflate(context,R.layout.rate_dialog_feedback,null);

        setContentView(contentView);
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(contentView);
        // Makes the default dialog window background transparent so that only the layout's own
        // drawables show.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // Must run before the next line, because positiveButton stays null until it is bound here.
        bindViews(contentView);
        // The layout must give positiveButton a GradientDrawable background, or this cast throws;
        // that same drawable object is then set on both buttons, so they share one color.
        GradientDrawable drawable = (GradientDrawable) positiveButton.getBackground();
        drawable.setColor(color);
        positiveButton.setBackground(drawable);
        commitButton.setBackground(drawable);

        // Dialog.findViewById only finds the stars once setContentView has run above.
        initStarViews();
        setupClickListeners();

        // The counter goes up on every construction, not on every show; showIfNeeded builds the
        // dialog and shows it right away, so the two counts match there.
        AppPrefs.setRateShowCount(this.context, AppPrefs.getRateShowCount(this.context) + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true without calling super, so the base Dialog never gets the touch and a tap
        // outside the window doesn't cancel the dialog.
        return true;
    }

    private void setupClickListeners(){
        negativeButton.setOnClickListener(view -> {
            dismiss();
        });

        positiveButton.setOnClickListener(view -> {
            // The rated flag is set on any press, even with no star chosen, so showIfNeeded won't
            // offer the dialog again after this.
            AppPrefs.setRated(this.context, true);
            if (rating == 0) {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.rate_lbl_rating_guide), Toast.LENGTH_SHORT).show();
            } else if(rating == 5) {
                dismiss();
                openStore(this.context);
            }else {
                contentLayout.setVisibility(View.GONE);
                rateContent.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                commitButton.setVisibility(View.VISIBLE);
            }
        });

        commitButton.setOnClickListener(view -> {
            // TextUtils.isEmpty is true for null or zero length, so whitespace alone passes; the
            // text is read only for this check.
            if (TextUtils.isEmpty(feedbackInput.getText())) {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.rate_lbl_feedback_empty), Toast.LENGTH_SHORT).show();
            } else {
                dismiss();
            }
        });
    }

    private void bindViews(View view){
        negativeButton = view.findViewById(R.id.negativeButton);
        positiveButton = view.findViewById(R.id.positiveButton);
        commitButton = view.findViewById(R.id.commitButton);
        feedbackInput = view.findViewById(R.id.ed_feedback);
        contentLayout = view.findViewById(R.id.content);
        rateContent = view.findViewById(R.id.rate_content);
    }

    private void initStarViews(){
        // starImages and starLayouts are index-aligned, and the listener loop walks starLayouts by
        // starImages.length, so both need five entries in the same order.
        starImages = new ImageView[]{
                findViewById(R.id.imgStar1),
                findViewById(R.id.imgStar2),
                findViewById(R.id.imgStar3),
                findViewById(R.id.imgStar4),
                findViewById(R.id.imgStar5)
        };
        starLayouts = new View[]{
                findViewById(R.id.layoutStar1),
                findViewById(R.id.layoutStar2),
                findViewById(R.id.layoutStar3),
                findViewById(R.id.layoutStar4),
                findViewById(R.id.layoutStar5)
        };
        setStarClickListeners();
    }

    private void setStarClickListeners() {
        for (int i = 0; i < starImages.length; i++) {
            // A final copy of the index lets each lambda capture its own star position.
            final int index = i;
            starLayouts[i].setOnClickListener(v -> {
                // highlight stars up to the tapped one
                for (int j = 0; j <= index; j++) {
                    starImages[j].setImageResource(R.drawable.rate_start_selected);
                }
                for (int k = index + 1; k < starImages.length; k++) {
                    starImages[k].setImageResource(R.drawable.rate_start_unselected);
                }
                // Tapping the third layout (index 2) selects images 0 to 2, clears 3 and 4, and
                // sets rating to 3.
                rating = index+1;
            });
        }
    }

    /**
     * Shows only while not rated and fewer than three prior builds, so at most three showings.
     */
    public static void showIfNeeded(Context context,int colorResId){
        // The constructor adds one to the counter, so calls that see counts 0, 1 and 2 show the
        // dialog, and a call that sees 3 skips it.
        if (!AppPrefs.isRated(context) && AppPrefs.getRateShowCount(context) < 3) {
            // Resources.getColor turns the color resource id into the ARGB value that the
            // constructor uses to tint the buttons.
            RateDialog rateDialog = new RateDialog(context , context.getResources().getColor(colorResId));
            rateDialog.show();
        }
    }

    private void openStore(Context context) {
        try {
            // getLaunchIntentForPackage returns null when the Play Store isn't installed;
            // setComponent then throws a NullPointerException, and the catch falls back to the web
            // page.
            Intent marketIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            marketIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(intent);
            } catch (Exception exception) {
                // If no app can handle the web URL either, the error is printed and the dialog
                // simply stays closed.
                exception.printStackTrace();
            }
        }
    }

}
