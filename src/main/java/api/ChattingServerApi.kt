package api

import kr.pelvara.common.payment.PurchaseRequest
import kr.pelvara.common.payment.SkuItemDto
import kr.pelvara.common.payment.SubscribeDto
import kr.pelvara.common.ranchatuser.RanchatUserDto
import kr.pelvara.common.setting.FaqDto
import kr.pelvara.common.setting.premium.SubscribeBenefitDto
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** The chat server's HTTP API. */
interface ChattingServerApi {
    @GET("user")
    suspend fun getUserInfo(): ApiResponse<RanchatUserDto>

    @GET("faqs")
    suspend fun getFaqs(): ApiResponse<List<FaqDto>>

    @FormUrlEncoded
    @POST("feedback")
    suspend fun sendFeedback(@Field("content") content: String): ApiResponse<Boolean>

    @POST("logs")
    suspend fun sendLog(@Body log: Map<String, String>): ApiResponse<Boolean>

    @GET("skus")
    suspend fun getSkuItems(): ApiResponse<List<SkuItemDto>>

    @POST("purchases")
    suspend fun consumeProductId(@Body purchase: PurchaseRequest): ApiResponse<RanchatUserDto>

    @GET("subscribe")
    suspend fun getSubscribe(): ApiResponse<SubscribeDto>

    @GET("subscribe/benefit")
    suspend fun getSubscribeBenefit(): ApiResponse<SubscribeBenefitDto>
}
