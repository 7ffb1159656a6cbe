/*
 * Sends GET and POST requests through one shared Retrofit service backed by OkHttp. Requests run
 * on RxJava's IO scheduler, and the body text or the error goes to a StringCallback on the Android
 * main thread. getInstance builds the service lazily from the options last given to initClient,
 * and initClient drops any built instance, so the next call rebuilds with the new options.
 */
package com.fenvabex.network.http;

import com.fenvabex.network.callback.StringCallback;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit + OkHttp + RxJava 网络请求，结果在主线程回调；非 2xx 应答以 retrofit2.HttpException 失败
 */
public final class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ClientBuilder sBuilder;
    /**
     * volatile, so the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile HttpUtils sInstance;

    private final HttpService service;

    interface HttpService {
        @GET
        Observable<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);

        @POST
        Observable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    /**
     * 设置网络客户端参数，在第一次请求前调用
     */
    public static void initClient(ClientBuilder builder) {
        sBuilder = builder;
        sInstance = null;
    }

    public static HttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtils.class) {
                if (sInstance == null) {
                    // Without initClient a default OkHttp client is used.
                    sInstance = new HttpUtils(sBuilder == null ? new ClientBuilder() : sBuilder);
                }
            }
        }
        return sInstance;
    }

    private HttpUtils(ClientBuilder builder) {
        service = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(builder.builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpService.class);
    }

    public void get(Object tag, String url, HttpRequest request, StringCallback callback) {
        execute(service.get(buildUrl(url, request), request.headerParams), callback);
    }

    public void post(Object tag, String url, HttpRequest request, StringCallback callback) {
        // A missing body is sent as an empty JSON-typed body rather than omitted.
        String body = request.bodyParams == null ? "" : request.bodyParams;
        execute(service.post(buildUrl(url, request), request.headerParams, RequestBody.create(JSON, body)), callback);
    }

    private static String buildUrl(String url, HttpRequest request) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL. That happens on the
        // calling thread before any request starts, so it reaches the caller, not onFailure.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : request.urlParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private static void execute(Observable<ResponseBody> observable, StringCallback callback) {
        // string() is called inside map, so reading the body also runs on the IO thread; network
        // errors, HTTP status errors and body read errors all arrive at onFailure.
        observable.map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::onFailure);
    }

    public static class ClientBuilder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public ClientBuilder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        public ClientBuilder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            builder.hostnameVerifier(hostnameVerifier);
            return this;
        }
    }
}
