/*
 * Talks to the token endpoint over HttpURLConnection. login posts a form-encoded password grant
 * and wraps the outcome in a ResponseModel, and checkToken sends a stored JWT to a protected
 * endpoint and reports to an observer whether it was accepted. Both build their URL by appending a
 * relative path to DataPathDefault's server URL, use HttpHelper's timeout for both connect and
 * read, and disconnect in finally. login reads the phone prefix from TokenPhonePrefixPreferences
 * on every call, so the prefix only takes effect once it has been stored.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class TokenHTTPLoader {
    private static final String TAG = "TokenHTTPLoader";
    /**
     * Appended directly to the server URL with no separator added.
     */
    private static final String tokenApi = "token";
    private static final String tokenCheckerApi = "api/values";


    // Авторизация
    public static ResponseModel<TokenModel> login(Context context, String phone, String password)  // return JWT
    {
        // Outcome values are collected during the try and copied into resultModel only after it,
        // so the normal path and every caught failure fill dataString, exception and message the
        // same way.
        String resultString = "";
        int statusCode = -1;
        String urlString = DataPathDefault.getServerUrl(context);
        String ExceptionTypeString = "";
        String host = HttpHelper.getHostFromURL(urlString + tokenApi);
        ResponseModel<TokenModel> resultModel = new ResponseModel<>();
        Exception LastException = null;

        TokenPhonePrefixPreferences p = new TokenPhonePrefixPreferences(context);
        String prefixPhone = p.getPhonePrefix();

        // Example: phone "+7 900" with stored prefix "clinic" gives
        // grant_type=password&username=%2B7+900@clinic, because URLEncoder escapes '+' and turns a
        // space into '+'. The prefix itself is appended without encoding, and an empty prefix adds
        // nothing.
        String jsonString = "grant_type=password";
        jsonString += "&username=" + encodeFormValue(phone);
        if (!prefixPhone.equals("")) {
            jsonString += "@" + prefixPhone;
        }
        // пароль не попадает в лог
        String loggedString = jsonString;
        // loggedString was copied before this append, so the log below carries the username but
        // never the password.
        jsonString += "&password=" + encodeFormValue(password);

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString + tokenApi);
            conn = (HttpURLConnection) url.openConnection();//Заполнение заголовков

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);// не нужно, определяется по умолчанию
            conn.setRequestProperty("Content-Length", "" + Integer.toString(jsonString.getBytes().length));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("User-Agent", "SiMedPatient");
            conn.setRequestProperty("Host", host);


            conn.setConnectTimeout(HttpHelper.TIMEOUT_MS);
            conn.setReadTimeout(HttpHelper.TIMEOUT_MS);

            // Writing the body already opens the connection, so the later connect() call does
            // nothing.
            OutputStream os = conn.getOutputStream();
            byte[] data = jsonString.getBytes("UTF-8");
            os.write(data);
            os.close();
            conn.connect();

            String m = "";

            // getResponseCode throws IOException on a network failure, which lands in the catch
            // below, and in that case statusCode is never copied into resultModel.
            statusCode = conn.getResponseCode();
            resultModel.statusCode = statusCode;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // получить результат из iStream

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream is = conn.getInputStream();
                // Reads the whole body in 8 KB chunks until read returns -1, then decodes it as
                // UTF-8 before JSON parsing.
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
                data = baos.toByteArray();
                resultString = new String(data, "UTF-8");

                JsonHelper<TokenModel> response = new JsonHelper<>();
                TokenModel t = response.ImportFromJSON(resultString, TokenModel.class);
                resultModel.data = t;
            } else {
                m = conn.getResponseMessage();

                // getErrorStream returns null when there is no error body, so the loop checks is
                // first and resultString ends up empty.
                InputStream is = conn.getErrorStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int bytesRead;
                while (is != null && (bytesRead = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
                data = baos.toByteArray();
                resultString = new String(data, "UTF-8");
                SLogger.e(TAG,resultString);
                if (m == null) {
                    m = "";
                }

                // A non-200 reply is reported through exception with the status and reason phrase,
                // for example 401 followed by its reason. message stays empty here, because only
                // the catches below set it.
                LastException = new Exception("Ошибка выполнения запроса: " + statusCode +" "+ m);
            }

        } catch (MalformedURLException e) {

            LastException = e;
            ExceptionTypeString = "MalformedURLException";
            resultString = "MalformedURLException:" + e.getMessage();

        } catch (IOException e) {
            LastException = e;
            ExceptionTypeString = "IOException";
            resultString = "IOException:" + e.getMessage();
        } catch (Exception e) {
            LastException = e;
            ExceptionTypeString = "Exception";
            resultString = "Exception:" + e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        resultModel.dataString = resultString;
        resultModel.exception = LastException;
        resultModel.message = ExceptionTypeString;

        // Only the password-free form string is logged, and for a 200 reply the token-bearing body
        // is replaced by a fixed phrase.
        SLogger.i("HTTP", "======================POST Запрос============================");
        SLogger.i("HTTP", loggedString);
        // ответ с токеном не попадает в лог
        SLogger.i("HTTP", "URL: " + urlString + tokenApi + " | " + resultModel.statusCode + " | "
                + (resultModel.statusCode == HttpURLConnection.HTTP_OK ? "token received" : resultString));
        return resultModel;
    }






    /**
     * Calls the observer synchronously on the calling thread: false for a 401 reply, true for 200,
     * and also true for any other status or any caught exception. The outcome text is then logged
     * as a warning.
     */
    public static void checkToken(Context context, String jwtToken, AccountUtils.ITokenCheckerObserver observer) {
        String urlString = DataPathDefault.getServerUrl(context);

        String resultString = "";
        boolean tokenRejected = false;
        // These flags stop the fallback call after finally from repeating a result already sent
        // from the switch.
        boolean resultReported = false;
        String host = HttpHelper.getHostFromURL(urlString + tokenCheckerApi);

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString + tokenCheckerApi);
            conn = (HttpURLConnection) url.openConnection();
            // реквест метод GET для проверки JWT
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("User-Agent", "SiMedPatient");
            conn.setRequestProperty("Host", host);
            String accessToken = jwtToken; // хедер
            conn.setRequestProperty("Authorization", "Bearer " + accessToken);
            conn.setConnectTimeout(HttpHelper.TIMEOUT_MS);
            conn.setReadTimeout(HttpHelper.TIMEOUT_MS);
            conn.connect();

            int statusCode = conn.getResponseCode();
            // Holds the numeric status unless a case or catch replaces it, so for an unhandled
            // status the log shows, for example, "500".
            resultString += statusCode;
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    observer.onCheckResult(true);
                    resultReported = true;
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    resultString = "token is obsolete";
                    tokenRejected = true;
                    observer.onCheckResult(false);
                    break;
                default:
                    break;
            }

        } catch (MalformedURLException e) {
            resultString = "MalformedURLException:" + e.getMessage();

        } catch (IOException e) {
            resultString = "IOException:" + e.getMessage();
        } catch (Exception e) {
            resultString = "Exception:" + e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        SLogger.w(TAG,"Result of token verification: " + resultString);
        if (!tokenRejected && !resultReported) {
            observer.onCheckResult(true);
        }
    }

    // Кодирование значения для тела application/x-www-form-urlencoded
    private static String encodeFormValue(String value) {
        try {
            // String.valueOf turns null into the text "null". UTF-8 is always supported, so the
            // catch is only a fallback to the raw value.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
