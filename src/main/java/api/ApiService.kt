/*
 * Declares the back end's HTTP endpoints as a Retrofit interface. ApiClient builds the
 * implementation against its base URL and wraps each method one to one, turning register and
 * exchange flags into 1 or 0 and empty user ids into null first. Every method returns an unstarted
 * Call, which ApiClient.request enqueues. The paths have no leading slash, so they are appended to
 * the base URL, which ApiClient always ends with a slash.
 */
package api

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
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The back end's calls; a null query parameter is left out. */
interface ApiService {

    /**
     * register arrives as 1 or 0 from ApiClient.signIn's Boolean.
     */
    @GET("api/user/sign_in")
    fun signIn(@Query("register") register: Int): Call<PersonData>

    /**
     * This shares its path with getUserInfo; Gson reads the same response into PersonData here and
     * into UserInfo there.
     */
    @GET("api/user/info")
    fun getUser(@Query("user_id") userId: String?): Call<PersonData>

    @GET("api/user/info")
    fun getUserInfo(@Query("user_id") userId: String?): Call<UserInfo>

    /**
     * This is a POST whose values travel in the query string, with no request body.
     */
    @POST("api/user/head_portrait")
    fun setHeadPortrait(@Query("user_id") userId: String?, @Query("header_index") headerIndex: Int): Call<UserInfo>

    @GET("api/app/version")
    fun getVersion(): Call<VersionData>

    /**
     * query is non-null, so it is always sent; page and page_size are passed through unchanged.
     */
    @GET("api/program/search")
    fun searchProgram(
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Call<SearchProgramData>

    /**
     * Each of the four values is left out when null, so a caller can send any subset; with only
     * columnID set, the URL is api/order/products?column_id=… alone.
     */
    @GET("api/order/products")
    fun getOrderProducts(
        @Query("product_id") productID: String?,
        @Query("column_id") columnID: String?,
        @Query("program_id") programID: String?,
        @Query("product_ids") productIDs: String?
    ): Call<OrderProductData>

    /**
     * With no session user, user_id is dropped and the request carries no user.
     */
    @GET("api/order/list")
    fun getOrders(@Query("user_id") userId: String?): Call<OrderListData>

    /**
     * exchange is 1 when ApiClient.getProducts gets true, else 0.
     */
    @GET("api/product/list")
    fun getProducts(@Query("exchange") exchange: Int): Call<ProductListData>

    /**
     * Both values go in the query of a POST; a null product_id is left out.
     */
    @POST("api/point/exchange")
    fun exchange(@Query("user_id") userId: String?, @Query("product_id") productId: String?): Call<ResultData>

    @GET("api/point/page")
    fun getGoldBeanPage(@Query("user_id") userId: String?, @Query("page_size") pageSize: Int): Call<GoldBeanPageData>

    @GET("api/point/history")
    fun getPointHistory(
        @Query("user_id") userId: String?,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Call<PointHistoryData>

    /**
     * kind is always sent, as "play" or "favorite", chosen by ApiClient.deleteFavorite.
     */
    @POST("api/favorite/delete")
    fun deleteFavorite(
        @Query("user_id") userId: String?,
        @Query("id") id: String?,
        @Query("kind") kind: String
    ): Call<ResultData>

    @GET("api/page/find")
    fun getFindPage(): Call<FindPageData>

    /**
     * The Boolean goes into the URL as the text true or false.
     */
    @GET("api/page/plaza")
    fun getPlazaPage(@Query("show_head") showHead: Boolean): Call<PlazaPageData>

    @GET("api/page/person")
    fun getPersonPage(@Query("user_id") userId: String?): Call<PersonPageData>

    @GET("api/page/multi_screen")
    fun getMultiScreenPage(): Call<MultiScreenPageData>
}
