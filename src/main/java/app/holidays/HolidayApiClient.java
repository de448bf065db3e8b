package app.holidays;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Url;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public final class HolidayApiClient {
    private OkHttpClient httpClient;
    private URL url;
    private String host;
    private String path;
    private HolidayService service = null;

    /**
     * Lenient parsing accepts non-strict JSON; HTML characters are not escaped when serializing.
     */
    private Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .setLenient()
            .create();

    // creates a Holiday Api Client instance
    public static HolidayApiClient create(@Url String baseUrl){
        try {
            URL url = new URL(baseUrl);
            return new HolidayApiClient(url);
        }catch (MalformedURLException e){
            e.printStackTrace();
        }
        return null;
    }
    // builds the holiday service class based on http client
    private void buildService(){
        // The HTTP client is built lazily, just before the service needs it.
        if(this.httpClient == null){
            this.buildHttpClient();
        }
        this.service = new Retrofit.Builder()
                .baseUrl(this.host+"/"+this.path)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(this.httpClient)
                .build()
                .create(HolidayService.class);
    }
    // builds the http client
    private void buildHttpClient(){
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // 10-second limit each for connect, read and write.
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        this.httpClient = clientBuilder.build();
    }
    private HolidayApiClient(URL url){
        this.url = url;
        // Keeps protocol, host and port; any query in the base URL is dropped.
        this.host = url.getProtocol() + "://" + this.url.getHost() + (this.url.getPort() != -1 ? ":" + this.url.getPort() : "");
        this.path = url.getPath();
        // Strips the leading slash: "/v2/" becomes "v2/" and "/" becomes "", while "" stays as it is.
        if(this.path !=null && this.path.length()> 0){
            this.path = this.path.substring(1);
        }
        // Must run after host and path are set, because buildService reads both.
        this.initialize();
    }

    // initializes the client
    private void initialize(){
        this.buildService();
    }

    // returns a holiday service instance to call methods in this class
    public HolidayService getService(){
        return this.service;
    }




}
