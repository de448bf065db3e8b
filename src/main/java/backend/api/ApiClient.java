package backend.api;

import backend.model.CompanyDto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public final class ApiClient {
    // backend
    private String baseUrl;             // protocol, host and port of the request URL
    private String basePath;            // path of the request URL
    private OkHttpClient httpClient;
    private CompanyService service = null;

    private URL url;
    /**
     * Lenient parsing accepts loosely formed JSON; with HTML escaping off, characters like '<' are
     * written as is.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping()
            .setLenient()
            .create();


    private ApiClient(URL reqUrl) {

        url = reqUrl;

        baseUrl = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "");

        basePath = url.getPath();
        // Drops the leading '/'; Retrofit requires the base URL to end in '/', so the path must be
        // empty or end with '/', e.g. "/v1/" becomes "v1/" and "/" becomes "".
        if(basePath != null && basePath.length() > 0) {
            basePath = basePath.substring(1);
        }

        initialize();
    }

    /**
     * Returns null after printing the trace when the URL is malformed; callers must handle null.
     */
    public static ApiClient create(@Url String apiRestPath) {
        try {
            URL url = new URL(apiRestPath);
            return new ApiClient(url);
        } catch(MalformedURLException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Creates the api service of the API the instance is used for.
     */
    private void createService() {

        // The HTTP client is built once and reused for every service created.
        if(this.httpClient == null) {
            buildHttpClient();
        }

        service = new Retrofit.Builder()
                .baseUrl(baseUrl + "/" + basePath)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build()
                .create(CompanyService.class);
    }

    private void buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each fail after 10 seconds.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    private void initialize() {
        // service
        createService();
    }

    public CompanyService getService() {
        return service;
    }

    // Retrofit service definition
    public interface CompanyService {
        /**
         * The relative path "companylist" is appended to the base URL built in createService.
         */
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @GET("companylist")
        Observable<Response<List<CompanyDto>>> getCompanyList();
    }
}
