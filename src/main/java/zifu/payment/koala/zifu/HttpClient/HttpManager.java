/*
 * Sends every backend call as an asynchronous form POST through one shared OkHttp client and
 * reports it through RequestCallBack. A caller takes the singleton from getManager and calls
 * postRequest. requestBegin fires at once on the caller's thread; later comes requestFailure on a
 * network error, or requestSuccess or requestError by the reply's code, each followed by
 * requestEnd.
 */
package zifu.payment.koala.zifu.HttpClient;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts forms to the app's backend. The system property "api.host", where set, takes the place of
 * https://api.example in each URL.
 */
public class HttpManager {

    public static String TAG = "HttpManager";
    private static final String API_HOST = "https://api.example";
    /**
     * Created lazily on the first getManager call, then reused for every request.
     */
    private static HttpManager manager;
    /**
     * One client for all calls, so connections and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized keeps two threads from each creating a manager on the first call.
     */
    public static synchronized HttpManager getManager() {
        if (manager == null) {
            manager = new HttpManager();
        }
        return manager;
    }

    /**
     * Posts params as a form body. A reply whose "code" is 200 goes to requestSuccess, any other
     * to requestError.
     */
    public void postRequest(Map<String, Object> params, String url, final RequestCallBack callBack) {
        // The property is read on every call, so changing it between requests redirects the next
        // one; a URL that lacks the fixed host is left unchanged.
        String host = System.getProperty("api.host");
        if (host != null) {
            url = url.replace(API_HOST, host);
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf sends numbers as decimal text and a null value as the text null.
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Log.i(TAG, "postRequest=====" + url);
        // Runs before the request is queued, so a caller sees begin before any result.
        callBack.requestBegin();
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.requestFailure(e);
                // Called after the failure as well as after a reply, so a caller can always undo
                // what it did in requestBegin.
                callBack.requestEnd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // fastjson's getIntValue gives 0 when "code" is missing, so such a reply goes to
                // requestError.
                JSONObject obj = JSON.parseObject(response.body().string());
                if (obj.getIntValue("code") == 200) {
                    callBack.requestSuccess(obj);
                } else {
                    callBack.requestError(obj);
                }
                callBack.requestEnd();
            }
        });
    }
}
