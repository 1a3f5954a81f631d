package cn.drabevio.daxue.http.download;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Upload callback: FileRequestBody reports onLoading while it writes; a finished call goes to onSuccess or onFailure.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    /**
     * Called while the request body is written: total bytes and bytes written so far.
     */
    public void onLoading(long total, long progress) {
    }
}
