/*
 * Keeps the dialog's only state between launches as one boolean in a private preferences file:
 * show() checks it, the rating and never buttons set it, and showByClick ignores it, so a button
 * can reopen a dialog the player turned off. Each showing builds a fresh rating bar that onClick
 * reads, so onClick works only for a dialog built by showByClick.
 */
package com.us.floss.dance.challenge.fivestars;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.Toast;

import com.us.floss.dance.challenge.R;
import com.us.floss.dance.challenge.manager.sceneManager;

/**
 * Asks the player for one to five stars: 4 or 5 open the game's store page, 1 to 3 an e-mail to
 * the support address. A rating or "never" disables the dialog for good. With backToMenu the menu
 * returns when the dialog closes.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {

    private static final String PREFERENCES = "fivestars";
    private static final String DISABLED = "disabled";

    private final Context context;
    private final String supportEmail;
    private final boolean backToMenu;
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail, boolean backToMenu) {
        this.context = context;
        this.supportEmail = supportEmail;
        this.backToMenu = backToMenu;
    }

    public boolean isDisabled() {
        return preferences().getBoolean(DISABLED, false);
    }

    public void show() {
        if (!isDisabled()) {
            showByClick();
        }
    }

    public void showByClick() {
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of 1 keeps the rating whole, so the cast in onClick loses nothing: three stars
        // read 3.0 and give 3.
        ratingBar.setStepSize(1);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.five_stars_title)
                .setMessage(R.string.five_stars_text)
                .setView(ratingBar)
                .setPositiveButton(R.string.five_stars_ok, this)
                .setNegativeButton(R.string.five_stars_later, this)
                .setNeutralButton(R.string.five_stars_never, this)
                .create();
        // Any close, by a button or by cancelling, runs this, so with backToMenu the menu comes
        // back even after Later.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (backToMenu) {
                    sceneManager.getSceneInstance().loadMenuScene();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int stars = (int) ratingBar.getRating();
        // Never disables at once; OK needs at least one star, while Later, or OK with no stars,
        // does nothing and leaves the dialog enabled, so show() offers it again.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            disable();
        } else if (which == DialogInterface.BUTTON_POSITIVE && stars > 0) {
            disable();
            try {
                // Four or five stars open the store page of this package; one to three open a mail
                // to supportEmail with the subject from resources.
                if (stars >= 4) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } else {
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
                    email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.five_stars_mail_subject));
                    context.startActivity(email);
                }
            } catch (ActivityNotFoundException e) {
                // No installed app handles the store link or the mailto; the dialog has been
                // disabled already by this point.
                Toast.makeText(context, "No app can open this", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void disable() {
        // apply() writes in the background while the in-memory value changes at once, so a
        // following isDisabled already sees true.
        preferences().edit().putBoolean(DISABLED, true).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
