/*
 * Loads the company list from a remote API for Android callers and reports the result through a
 * two-method callback. A lazily created singleton holds the connectivity service, an ApiClient
 * built from the "shiftcalendar.companyApiUrl" system property, and the context. loadCompanies
 * builds an observer that turns each HTTP response into either onSuccess or a classified
 * LoadError. It hands that observer to CompanyListCall to start the request and registers the
 * returned subscription so the caller can dispose of it.
 */
package backend.api;

import android.content.Context;
import android.net.ConnectivityManager;

import app.util.Logger;

import backend.calls.CompanyListCall;
import backend.errors.LoadError;
import backend.model.CompanyDto;

import com.sytedor.shiftcalendar.R;
import com.sytedor.shiftcalendar.backend.errorhandling.NetworkNotAvailableException;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public final class CompanyRepository {
    private ApiClient apiClient;
    private ConnectivityManager connectivityManager;
    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed repository
     * from any thread.
     */
    private static volatile CompanyRepository instance;
    private Context context;

    private CompanyRepository(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.apiClient = ApiClient.create(System.getProperty("shiftcalendar.companyApiUrl", "https://mock-api.example"));
        this.context = context;
    }

    /**
     * Accessor of the singleton instance.
     *
     * @return The singleton instance of this repository class.
     */
    public static CompanyRepository getInstance(Context context) {
        // Only the first call's context is used; later callers get the same instance, and the
        // context they pass is ignored.
        if (instance == null) {
            synchronized (CompanyRepository.class) {
                if (instance == null) {
                    instance = new CompanyRepository(context);
                }
            }
        }
        return instance;
    }

    public interface Callback<T> {
        void onSuccess(T response);

        void onError(LoadError errorType, String errorMessage);
    }

    public void loadCompanies(final CompositeDisposable subscriptions, final Callback<List<CompanyDto>> callback) {

        DisposableObserver<Response<List<CompanyDto>>> resourceObserver = new DisposableObserver<Response<List<CompanyDto>>>() {
            @Override
            public void onNext(Response<List<CompanyDto>> response) {
                int responseCode = response.code();

                Logger.debug(this, "GetCompanyList", "onNext " + response.code() + " " + response.message());

                // A successful (2xx) response passes its parsed body straight on; any other code
                // is classified from its status code and error body.
                if(response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    try {
                        // The error body is read once into a string and reused for both the log
                        // and the callback, because reading it consumes it.
                        String errorBodyJson = response.errorBody().string();
                        Logger.debug(this, "GetCompanyList", "onNext " + errorBodyJson);

                        LoadError errorType = LoadError.of(responseCode, errorBodyJson, ApiCall.getCompanyList);

                        callback.onError(errorType, errorBodyJson);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(LoadError.UNKNOWN, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.debug(this, "GetCompanyList", "error " + throwable.getMessage());
                throwable.printStackTrace();

                // Failures raised before any response arrives carry no HTTP code, so they are all
                // reported as UNKNOWN.
                callback.onError(LoadError.UNKNOWN, throwable.getMessage());
            }

            @Override
            public void onComplete() {
                Logger.debug(this, "GetCompanyList", "complete");
            }
        };

        // create and call Api
        try {
            CompanyListCall companyListCall = new CompanyListCall(connectivityManager, apiClient);

            resourceObserver = companyListCall.enqueue(resourceObserver);

            // enqueue may return null, so the observer is registered only when both it and the
            // caller's subscriptions exist.
            if (resourceObserver != null && subscriptions != null) {
                subscriptions.add(resourceObserver);
            }
        } catch (IOException ex) {
            // A missing network gets its own error type and a localized message; any other I/O
            // failure falls back to UNKNOWN.
            if ( ex instanceof NetworkNotAvailableException ) {
                callback.onError(LoadError.NETWORK_NOT_AVAILABLE, context.getString(R.string.backendError_networkNotAvailable) );
            } else {
                ex.printStackTrace();

                callback.onError(LoadError.UNKNOWN, ex.getMessage());
            }
        }
    }
}
