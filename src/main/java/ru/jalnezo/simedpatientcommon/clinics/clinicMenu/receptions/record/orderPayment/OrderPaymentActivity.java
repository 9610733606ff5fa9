/*
 * Shows a payment page in a WebView and closes itself shortly after it is told that loading has
 * finished. onCreate reads the page address from the launching Intent's ORDER_PAYMENT_URL extra,
 * builds a web client from the trust store that TrustManagersFactory returns, registers this
 * activity as the client's closing listener and loads the page. When close() is called, a Timer is
 * armed; its task moves to the UI thread to finish the activity and show a completion toast.
 * onDestroy cancels any armed timer.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.TrustManagersFactory;
import ru.jalnezo.simedpatientcommon.clinics.UserConsentDialog;

public class OrderPaymentActivity
        extends AppCompatActivity
        implements UserConsentDialog.MyWebViewClient.IWebViewClosingHandler
{
    /**
     * Intent extra key for the page address; OrderPaymentInteractor uses it when it starts this
     * activity.
     */
    public final static String ORDER_PAYMENT_URL = "payment_url";

    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_payment);

        Intent intent = getIntent();
        // Without the extra the layout is shown but no page is loaded.
        if (intent.hasExtra(ORDER_PAYMENT_URL)){
            TrustManagersFactory trustManagersFactory = new TrustManagersFactory();
            UserConsentDialog.MyWebViewClient mWebViewClient =
                    new UserConsentDialog.MyWebViewClient(trustManagersFactory.initTrustStore(this.getApplicationContext()));
            mWebViewClient.setClosingListener(this);

            String url = intent.getStringExtra(ORDER_PAYMENT_URL);

            WebView mWebView = (WebView) findViewById(R.id.wv_browser);
            mWebView.getSettings().setAllowContentAccess( true );
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
            mWebView.setWebViewClient(mWebViewClient);
            mWebView.loadUrl(url);
        }
    }

    private void startClosingTimer(){
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        ClosingTimerTask mMyTimerTask = new ClosingTimerTask();
        // Keeps the result on screen for 3000 ms before finishing. Each close() call replaces
        // the pending timer.
        mTimer.schedule(mMyTimerTask, 3000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending task from calling finish() and showing the toast after
        // the activity is already gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Окончание загрузки информации об оплате
     * */
    @Override
    public void close() {
        startClosingTimer();
    }

    class ClosingTimerTask extends TimerTask {
        @Override
        public void run() {
            // A TimerTask runs on the Timer's background thread, while finish() and toasts must
            // run on the main thread.
            OrderPaymentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    ToastMaster.Message(getApplicationContext(), "Оплата завершена");
                }
            });
        }
    }
}
