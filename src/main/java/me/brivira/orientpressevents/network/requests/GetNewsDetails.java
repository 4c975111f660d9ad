/*
 * Fetches one news item by id with the caller's token. The id is sent in a JSON body under the key
 * id, and getRequestId is built from that id alone.
 */
package me.brivira.orientpressevents.network.requests;

import com.google.gson.annotations.SerializedName;

import me.brivira.orientpressevents.model.News;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.TokenWatcherRequest;

import retrofit2.Call;

public class GetNewsDetails extends TokenWatcherRequest<GetNewsDetails, BaseResponse<News>> {

    private Api mApi;
    private String token;
    private long newsId;

    public GetNewsDetails() {

    }

    public GetNewsDetails(Api api, String token, long id) {
        mApi = api;
        this.token = token;
        newsId = id;
    }

    @Override
    public Call<BaseResponse<News>> getCall() {
        return mApi.getNewsDetails(token, new GetNewsDetailsRequestBody(newsId));
    }

    @Override
    public String getRequestId() {
        // News id 7 gives get_news_details_7. Two requests for the same item therefore share an
        // id, whatever token they carry.
        return "get_news_details_" + newsId;
    }

    public static class GetNewsDetailsRequestBody {
        @SerializedName("id")
        private final long newsId;

        public GetNewsDetailsRequestBody(long newsId) {
            this.newsId = newsId;
        }
    }
}
