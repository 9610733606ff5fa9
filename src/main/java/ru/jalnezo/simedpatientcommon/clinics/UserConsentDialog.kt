/*
 * Shows a consent page in a WebView inside an AlertDialog with yes and no buttons that only notify
 * a listener. The URL and the visibility flag are kept in fields, so setUrl and
 * setOriginalDocumentInClinicTextVisibility work before or after onCreateDialog. The nested
 * MyWebViewClient lets a page past an untrusted-certificate error only if the certificate names
 * the page host and a trust manager from its factory accepts it. It also loads each overridden URL
 * in the same view and fires a closing callback on the success redirect.
 */
package ru.jalnezo.simedpatientcommon.clinics

import android.app.Dialog
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import java.lang.reflect.Field
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.SLogger

class UserConsentDialog : DialogFragment() {
    private var url: String? = null

    /**
     * Loads at once only if the web view exists and the URL is non-empty; otherwise onCreateDialog
     * loads the stored value later.
     */
    fun setUrl(url: String?) {
        this.url = url;
        if (mWebView != null && !TextUtils.isEmpty(url))
             mWebView!!.loadUrl(url!!)
    }

    private var mBtnOk: Button? = null
    private var mBtnCancel: Button? = null
    private var mTvOriginalInClinic: TextView? = null
    private var mTvSberPoliticMessage: TextView? = null
    private var mTvSberPoliticLink: TextView? = null

    private var mTvOriginalInClinicIsVisible: Boolean = false
    private var mWebView: WebView? = null
    private var mListener: OnYesNoButtonClicListener? = null

    interface OnYesNoButtonClicListener {
        fun onYesButtonClick()
        fun onNoButtonClick()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_user_consent, null)
        builder.setView(view)
        mWebView = view.findViewById(R.id.wv_browser)
        mWebView?.getSettings()?.setAllowFileAccess(true);
        mWebView?.getSettings()?.setAllowFileAccessFromFileURLs(true);
        mWebView?.getSettings()?.setAllowContentAccess(true);

        mTvOriginalInClinic = view.findViewById(R.id.tv_original_in_clinic)
        mTvSberPoliticMessage = view.findViewById(R.id.tv_sberPolitic_message)
        mTvSberPoliticLink = view.findViewById(R.id.tv_sberPolitic_link)
        mBtnOk = view.findViewById(R.id.btn_ok)
        mBtnOk?.setOnClickListener(View.OnClickListener {
            mListener?.onYesButtonClick()
        })
        mBtnCancel = view.findViewById(R.id.btn_cancel)
        mBtnCancel?.setOnClickListener(View.OnClickListener {
            mListener?.onNoButtonClick()
        })
        // Covers a URL set before the dialog was built.
        if (!TextUtils.isEmpty(url))
            mWebView?.loadUrl(url!!)
        setControlState()
        return builder.create()
    }

    fun setOnYesNoBtnClickListener(listener: OnYesNoButtonClicListener?) {
        this.mListener = listener
    }

    fun closeDialog() {
        this.dismiss()
    }

    /**
     * All three text views follow one flag, VISIBLE when true and GONE when false; views not yet
     * found are skipped by the safe calls.
     */
    private fun setControlState() {
        if (mTvOriginalInClinicIsVisible) {
            mTvOriginalInClinic?.setVisibility(View.VISIBLE)
        } else {
            mTvOriginalInClinic?.setVisibility(View.GONE)
        }
        if (mTvSberPoliticMessage != null) {
            if (mTvOriginalInClinicIsVisible) {
                mTvSberPoliticMessage?.setVisibility(View.VISIBLE)
            } else {
                mTvSberPoliticMessage?.setVisibility(View.GONE)
            }
        }
        if (mTvSberPoliticLink != null) {
            if (mTvOriginalInClinicIsVisible) {
                mTvSberPoliticLink?.setVisibility(View.VISIBLE)
            } else {
                mTvSberPoliticLink?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Before onCreateDialog the views are null, so only the flag sticks and onCreateDialog applies
     * it.
     */
    fun setOriginalDocumentInClinicTextVisibility(visible: Boolean) {
        mTvOriginalInClinicIsVisible = visible
        setControlState()
    }


    /**
     * tmf is queried only when an SSL error arrives; if getTrustManagers throws, the outer catch
     * leads to cancel.
     */
    class MyWebViewClient(private var tmf: TrustManagerFactory): WebViewClient() {

        companion object {
            private const val TAG = "MyWebViewClient"
        }

        private var mClosingListener: IWebViewClosingHandler? = null
        fun setClosingListener(mClosingListener: IWebViewClosingHandler?) {
            this.mClosingListener = mClosingListener
        }

        override
        fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Log.d(TAG, "onReceivedSslError")
            // Starts false so that every early return or exception ends in handler.cancel in the
            // finally block.
            var verifyCertResult = false

            try {
                // Only untrusted-certificate errors are checked against the trust managers
                if (error.primaryError != android.net.http.SslError.SSL_UNTRUSTED) return

                val cert = error.certificate

                val dName = cert.issuedTo.dName

                Log.d("WEB_VIEW_EXAMPLE", "subjectDN: $dName")

                // Verify cert, pick x509 from the private field by reflection.
                val xcert: Array<X509Certificate?>?

                try {
                    // The X509Certificate is read from the private mX509Certificate field; if that
                    // fails, the return still reaches finally and cancels.
                    val mX509CertField: Field = cert.javaClass.getDeclaredField("mX509Certificate")
                    mX509CertField.setAccessible(true)
                    val x509 = mX509CertField.get(cert) as X509Certificate
                    xcert = arrayOf<X509Certificate?>(x509)
                } catch (e: Exception) {
                    Log.e(TAG, "verify cert fail", e)
                    return
                }

                // The certificate must name the host of the page being loaded.
                if (!matchesHost(xcert[0]!!, error.url)) return

                // Each X509TrustManager checks the one-certificate chain; the first to accept ends
                // the loop with success, and a rejection is logged before the next is tried. No
                // trust managers means cancel.
                val tms: Array<TrustManager> = tmf.getTrustManagers()

                val cnt = tms.size
                var i = 0
                while (i < cnt) {
                    val tm: TrustManager = tms[i]
                    if (tm is X509TrustManager) try {
                        tm.checkServerTrusted(xcert, "generic")
                        verifyCertResult = true
                        break
                    } catch (e: Exception) {
                        Log.e(TAG, "verify trustManager failed", e)
                        verifyCertResult = false
                    }
                    i++
                }

                Log.d(TAG, "passVerify: $verifyCertResult")
            } catch (e: Exception) {
                Log.e(TAG, "verify cert fail", e)
            } finally {
                // Exactly one of proceed or cancel runs for each error, early returns included.
                if (verifyCertResult) handler.proceed() else handler.cancel()
            }
        }

        /**
         * Returning true means the WebView never navigates on its own; each URL is reloaded here.
         * The callback fires after loadUrl, using a case-insensitive match.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            view.loadUrl(url)
            SLogger.w("WebView", url)
            if(url.lowercase().contains("sberredirect/success")) {
                mClosingListener?.close()
            }
            return true
        }

        /**
         * Checks only subject alternative names, never the subject DN, with the host and names
         * lowercased and trailing dots dropped. A null URL, a missing or empty host, or no
         * alternative names gives false.
         */
        private fun matchesHost(cert: X509Certificate, url: String?): Boolean {
            val host = Uri.parse(url ?: return false).host ?: return false
            val h = host.lowercase().trimEnd('.')
            if (h.isEmpty()) return false
            val names = cert.subjectAlternativeNames ?: return false
            for (entry in names) {
                val type = entry[0] as? Int ?: continue
                val name = (entry[1] as? String)?.lowercase()?.trimEnd('.') ?: continue
                // Type 7 entries (IP addresses) count only on an exact match; every other non-2
                // type (2 being DNS names) is skipped.
                if (type == 7 && name == h) return true
                if (type != 2) continue
                if (name == h) return true
                // A wildcard covers exactly one leading label: *.example.com against
                // api.example.com has first dot 3 and 15 - 13 + 1 = 3, so it matches;
                // a.b.example.com gives 1 against 3 and fails.
                if (name.startsWith("*.") && h.endsWith(name.substring(1)) &&
                    h.indexOf('.') > 0 && h.indexOf('.') == h.length - name.length + 1) return true
            }
            return false
        }

        interface IWebViewClosingHandler {
            fun close()
        }
    }
}
