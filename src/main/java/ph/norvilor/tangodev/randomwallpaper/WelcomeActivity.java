/*
 * Runs the first-run welcome screen that MainActivity opens when the first-run step is -1.
 * Confirming records the step, sets user consent through AppLovin's privacy settings, and finishes
 * back to MainActivity.
 */
package ph.norvilor.tangodev.randomwallpaper;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.applovin.sdk.AppLovinPrivacySettings;

import preferences.AcquisitionContext;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Back closes this activity and every activity below it in the task, so the welcome screen
        // cannot be skipped into MainActivity.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        AppCompatButton confirmButton = findViewById(R.id.btnWelcomeConfirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View view) {
        AcquisitionContext acquisitionContext = new AcquisitionContext(this);
        acquisitionContext.markWelcomeDone(1);

        AppLovinPrivacySettings.setHasUserConsent(true, this);
        finish();
    }
}
