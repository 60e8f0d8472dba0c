package zifu.payment.koala.zifu.HttpClient;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * What HttpManager reports of one request, on OkHttp's thread.
 */
public interface RequestCallBack {

    void requestBegin();

    void requestSuccess(JSONObject obj);

    void requestFailure(IOException e);

    void requestError(JSONObject obj);

    void requestEnd();
}
