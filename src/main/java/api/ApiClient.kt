package api

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.selrito.androidtv.App
import com.selrito.androidtv.mvp.data.FindPageData
import com.selrito.androidtv.mvp.data.GoldBeanPageData
import com.selrito.androidtv.mvp.data.MultiScreenPageData
import com.selrito.androidtv.mvp.data.OrderListData
import com.selrito.androidtv.mvp.data.OrderProductData
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.mvp.data.PersonPageData
import com.selrito.androidtv.mvp.data.PlazaPageData
import com.selrito.androidtv.mvp.data.PointHistoryData
import com.selrito.androidtv.mvp.data.ProductListData
import com.selrito.androidtv.mvp.data.ResultData
import com.selrito.androidtv.mvp.data.SearchProgramData
import com.selrito.androidtv.mvp.data.UserInfo
import com.selrito.androidtv.mvp.data.VersionData
import dialog.ApiObserver
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import util.Logger
import util.ToastUtil

/**
 * The app's calls to its back end. The base URL is the system property api.base_url, by default
 * this machine's port 8088; setBaseUrl points the calls elsewhere (tests: a server on a free port).
 * Per-user calls take the user id of the session; an empty one is sent as no user.
 */
object ApiClient {

    private const val TAG = "ApiClient"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private var service: ApiService = create(System.getProperty("api.base_url") ?: "http://127.0.0.1:8088/")

    fun setBaseUrl(url: String) {
        service = create(if (url.endsWith("/")) url else "$url/")
    }

    private fun create(baseUrl: String): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    private fun user(userId: String?): String? = userId?.ifEmpty { null }

    /** Sign-in's stand-in: the back end answers with its demo user. */
    fun signIn(register: Boolean): Call<PersonData> = service.signIn(if (register) 1 else 0)

    fun getUser(userId: String?): Call<PersonData> = service.getUser(user(userId))

    fun getUserInfo(userId: String?): Call<UserInfo> = service.getUserInfo(user(userId))

    fun setHeadPortrait(userId: String?, headerIndex: Int): Call<UserInfo> =
        service.setHeadPortrait(user(userId), headerIndex)

    fun getVersion(): Call<VersionData> = service.getVersion()

    fun searchProgram(query: String, page: Int, pageSize: Int): Call<SearchProgramData> =
        service.searchProgram(query, page, pageSize)

    fun getOrderProducts(
        productID: String?,
        columnID: String?,
        programID: String?,
        productIDs: String?
    ): Call<OrderProductData> = service.getOrderProducts(productID, columnID, programID, productIDs)

    fun getOrders(userId: String?): Call<OrderListData> = service.getOrders(user(userId))

    fun getProducts(exchange: Boolean): Call<ProductListData> = service.getProducts(if (exchange) 1 else 0)

    fun exchange(userId: String?, productId: String?): Call<ResultData> = service.exchange(user(userId), productId)

    fun getGoldBeanPage(userId: String?, pageSize: Int): Call<GoldBeanPageData> =
        service.getGoldBeanPage(user(userId), pageSize)

    fun getPointHistory(userId: String?, page: Int, pageSize: Int): Call<PointHistoryData> =
        service.getPointHistory(user(userId), page, pageSize)

    /** Deletes a favourite, or a play record when [play]. */
    fun deleteFavorite(userId: String?, id: String?, play: Boolean): Call<ResultData> =
        service.deleteFavorite(user(userId), id, if (play) "play" else "favorite")

    fun getFindPage(): Call<FindPageData> = service.getFindPage()

    fun getPlazaPage(showHead: Boolean): Call<PlazaPageData> = service.getPlazaPage(showHead)

    fun getPersonPage(userId: String?): Call<PersonPageData> = service.getPersonPage(user(userId))

    fun getMultiScreenPage(): Call<MultiScreenPageData> = service.getMultiScreenPage()

    /**
     * Runs the call in the background; on the main thread, a successful body goes to the
     * observer and a failure to handleError, and then onEnd runs either way.
     */
    @JvmOverloads
    fun <T> request(call: Call<T>, observer: ApiObserver<T>, onEnd: (() -> Unit)? = null) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                mainHandler.post {
                    if (response.isSuccessful && body != null) {
                        observer.onSuccess(body)
                    } else {
                        handleError(HttpException(response))
                    }
                    onEnd?.invoke()
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                mainHandler.post {
                    handleError(t)
                    onEnd?.invoke()
                }
            }
        })
    }

    fun logError(e: Throwable) {
        Logger.log(TAG, e.toString())
    }

    /** Logs the failure and tells the user: the back end's return_msg, or that the network failed. */
    fun handleError(e: Throwable) {
        logError(e)
        val message = (e as? HttpException)?.response()?.errorBody()?.let { body ->
            runCatching { JsonParser.parseString(body.string()).asJsonObject.get("return_msg").asString }.getOrNull()
        } ?: "网络连接失败，请稍后重试"
        mainHandler.post { ToastUtil.show(runCatching { App.INSTANCE.getAppContext() }.getOrNull(), message) }
    }
}
