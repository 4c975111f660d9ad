/*
 * Fetches one page of news with the caller's token. top and skip go into a JSON body, and
 * getRequestId builds a key from the same two numbers, so each page gets its own id.
 */
package me.brivira.orientpressevents.network.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.brivira.orientpressevents.model.News;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.TokenWatcherRequest;

import retrofit2.Call;

public class GetNews extends TokenWatcherRequest<GetNews, BaseResponse<List<News>>> {

    private Api mApi;
    private String token;
    private long top;
    private long skip;

    public GetNews() {

    }

    public GetNews(Api api, String token, long top, long skip) {
        mApi = api;
        this.token = token;
        // top and skip are stored as given; nothing checks them for zero or negative values.
        this.top = top;
        this.skip = skip;
    }

    @Override
    public Call<BaseResponse<List<News>>> getCall() {
        return mApi.getNews(token, new GetNewsRequestBody(top, skip));
    }

    @Override
    public String getRequestId() {
        // For example, top 20 and skip 40 give get_all_news_20_40. A different page or page size
        // gives a different id.
        return "get_all_news_" + top + "_" + skip;
    }

    public static class GetNewsRequestBody {
        @SerializedName("top")
        final long top;
        @SerializedName("skip")
        final long skip;

        public GetNewsRequestBody(long top, long skip) {
            this.top = top;
            this.skip = skip;
        }
    }
}
