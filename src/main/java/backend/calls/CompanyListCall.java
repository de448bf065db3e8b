package backend.calls;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import backend.api.ApiClient;
import backend.model.CompanyDto;

import com.sytedor.shiftcalendar.backend.errorhandling.NetworkNotAvailableException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * The company list request: sent on an I/O thread, answered on the main thread.
 */
public class CompanyListCall {
    private final ConnectivityManager connectivityManager;
    private final ApiClient apiClient;

    public CompanyListCall(ConnectivityManager connectivityManager, ApiClient apiClient) {
        this.connectivityManager = connectivityManager;
        this.apiClient = apiClient;
    }

    /**
     * Subscribes the observer to the request and returns it, so the caller can dispose it.
     *
     * @throws NetworkNotAvailableException when no network is connected
     */
    public DisposableObserver<Response<List<CompanyDto>>> enqueue(
            DisposableObserver<Response<List<CompanyDto>>> observer) throws IOException {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            throw new NetworkNotAvailableException();
        }
        return apiClient.getService().getCompanyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }
}
