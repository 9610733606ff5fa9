/*
 * Runs HttpHelper POST and GET calls on AsyncTask workers and reports each stage to one shared
 * listener. The constructor fixes the URL and listener. Every post() or get() builds a new task,
 * which reads the URL, context and listener only when it runs. A task's background step performs
 * the blocking request and reduces the ResponseModel to one result by the requested response
 * class; onPostExecute then hands that result back on the main thread. Only the POST task passes
 * the context on, and that decides where HttpHelper looks up the bearer token.
 */
package ru.jalnezo.simedpatientcommon.core.network;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;

public class HttpAsyncHelper<TRequest, TResponse> {
    private String url;
    private TRequest model;
    /**
     * Optional. When set, the POST task hands it to HttpHelper, which then reads the token from
     * AuthPreferences instead of AccountUtils.
     */
    private Context mContext;
    private OnAsynchronousProcessingChangesListener<TResponse> listener;

    public HttpAsyncHelper(String _url, OnAsynchronousProcessingChangesListener<TResponse> _listener)
    {
        this.url = _url;
        this.setOnAsynchronousProcessingChangesListener(_listener);
    }

    /**
     * Read by the POST task's background step, so call this before post() for it to apply to that
     * request.
     */
    public void setContext(Context cont)
    {
        this.mContext = cont;
    }

    public void post(TRequest _model, Class<TResponse> responseClass)
    {
        // The body is copied onto the task, so a second post() before the first
        // task runs does not change what the first one sends.
        this.model = _model;
        AsyncPostHttpTask post = new AsyncPostHttpTask();
        post.model = _model;
        post.setResponseClass(responseClass);
        post.execute();
    }

    public void get(Class<TResponse> responseClass)
    {
        // The GET task never passes mContext on, so its token always comes from the AccountUtils
        // branch of HttpHelper.
        AsyncGetHttpTask post = new AsyncGetHttpTask();
        post.setResponseClass(responseClass);

        post.execute();
    }

    class AsyncPostHttpTask extends AsyncTask<Void, Void, TResponse> {
        private Class<TResponse> responseClass;
        private TRequest model;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listener!=null)
            {
                listener.onPreExecute();
            }
        }

        @Override
        protected TResponse doInBackground(Void... params) {
            if(listener!=null)
            {
                // Called on the worker thread, before the request starts.
                listener.doInBackground();
            }

            HttpHelper<TRequest, TResponse> sModel = new HttpHelper<>();
            if (mContext != null) {
                sModel.setContext(mContext);
            }
            ResponseModel<TResponse> response = sModel.SendPost(url, model, responseClass);
            // An error recorded by HttpHelper goes to onError and the task returns null. Otherwise
            // String.class gets the raw body and Integer.class gets the status code in place of
            // parsed data, e.g. 200 for an answered POST. Any other class gets the parsed object.
            if(response.exception==null) {
                if(responseClass == String.class && response.dataString != null) {
                    return (TResponse) response.dataString;
                }
                else if(responseClass == Integer.class) {
                    return (TResponse) response.statusCode;
                }
                else if(response.data != null) {
                    return response.data;
                }
            }
            else if(listener!=null)
            {
                // onError runs here on the worker thread, and the null returned next keeps
                // onPostExecute from reaching the listener.
                listener.onError(response.exception);
            }
            return null;
        }

        @Override
        protected void onPostExecute(TResponse result) {
            super.onPostExecute(result);
            // Null results are not delivered, so after onError or an empty reply the listener gets
            // no onPostExecute call.
            if(listener!=null && result!=null)
            {
                listener.onPostExecute(result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(listener!=null)
            {
                listener.onCancelled();
            }
        }

        @Override
        protected void onCancelled(TResponse result) {
            // AsyncTask's default onCancelled(result) calls onCancelled(), so the listener is
            // still told once.
            super.onCancelled(result);
        }
        public void setResponseClass(Class<TResponse> responseClass) {
            this.responseClass = responseClass;
        }
    }

    class AsyncGetHttpTask extends AsyncTask<Void, Void, TResponse> {
        private Class<TResponse> responseClass;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listener!=null)
            {
                listener.onPreExecute();
            }
        }

        @Override
        protected TResponse doInBackground(Void... params) {
            if(listener!=null)
            {
                listener.doInBackground();
            }

            HttpHelper<TRequest, TResponse> sModel = new HttpHelper<TRequest, TResponse>();

            ResponseModel<TResponse> response = sModel.SendGet(url, responseClass);
            // Failures here are not sent to onError; they end as a null result, as empty bodies
            // do.
            if(response.exception==null) {
                if(responseClass == String.class && response.dataString != null) {
                    return (TResponse) response.dataString;
                }
                else if(response.data != null) {
                    return response.data;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(TResponse result) {
            super.onPostExecute(result);
            if(listener!=null)
            {
                // Unlike the POST task, null is delivered here, so the listener must handle it.
                listener.onPostExecute(result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(listener!=null)
            {
                listener.onCancelled();
            }
        }

        @Override
        protected void onCancelled(TResponse result) {
            super.onCancelled(result);
        }
        public void setResponseClass(Class<TResponse> responseClass) {
            this.responseClass = responseClass;
        }
    }

    public void setOnAsynchronousProcessingChangesListener(OnAsynchronousProcessingChangesListener<TResponse> _listener)
    {
        this.listener = _listener;
    }
}
