/*
 * Declares the chat server's endpoints for Retrofit, which builds each call from the annotations:
 * user settings, phone sign-in and attestation, chat delivery and media upload, blocking and
 * reports, mail, rooms, points, call tokens and purchases. Every method suspends, so callers run
 * it in a coroutine. Most methods wrap their result in ApiResponse. Those declared with Response
 * also give the HTTP status and headers, and Retrofit returns them as a value when the status is
 * not 2xx; the other methods throw HttpException in that case. Paths are relative to the base URL
 * of the Retrofit instance that creates the service.
 */
package api

import kr.pelvara.common.auth.AuthIdTokenRequest
import kr.pelvara.common.chatting.http.ChatForm
import kr.pelvara.common.chatting.http.ConnectForm
import kr.pelvara.common.chatting.http.DisconnectForm
import kr.pelvara.common.chatting.http.FaceTalkForm
import kr.pelvara.common.chatting.http.TypingForm
import kr.pelvara.common.chatting.http.VoiceTalkForm
import kr.pelvara.common.country.CountryDto
import kr.pelvara.common.friend.MessageForm
import kr.pelvara.common.friend.OtherUserDto
import kr.pelvara.common.matching.MatchingHistoryDto
import kr.pelvara.common.message.MessageBulkForm
import kr.pelvara.common.message.MessageDto
import kr.pelvara.common.payment.PurchaseRequest
import kr.pelvara.common.payment.SkuItemDto
import kr.pelvara.common.payment.SubscribeDto
import kr.pelvara.common.ranchatuser.RanchatUserDto
import kr.pelvara.common.room.RoomDto
import kr.pelvara.common.safety.AttestKeyDto
import kr.pelvara.common.safety.AttestVerifyRequest
import kr.pelvara.common.setting.FaqDto
import kr.pelvara.common.setting.premium.SubscribeBenefitDto
import kr.pelvara.common.twilio.TwilioAccessTokenDto
import kr.pelvara.common.twilio.TwilioRoomDto
import kr.pelvara.common.twilio.TwilioRoomType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/** The chat server's HTTP API. */
interface ChattingServerApi {
    @GET("user")
    suspend fun getUserInfo(): ApiResponse<RanchatUserDto>

    @DELETE("user")
    suspend fun deleteAccount(): ApiResponse<Boolean>

    @FormUrlEncoded
    @PUT("user/nickname")
    suspend fun changeNickname(@Field("nickname") nickname: String): ApiResponse<RanchatUserDto>

    @GET("avatars")
    suspend fun getAvatars(): ApiResponse<List<String>>

    @FormUrlEncoded
    @PUT("user/avatar")
    suspend fun changeAvatar(@Field("avatarLink") avatarLink: String): ApiResponse<RanchatUserDto>

    @FormUrlEncoded
    @PUT("user/alarm")
    suspend fun updateAlarm(@Field("use") use: Boolean): ApiResponse<Boolean>

    @FormUrlEncoded
    @PUT("user/search")
    suspend fun updateSearch(@Field("use") use: Boolean): ApiResponse<Boolean>

    @FormUrlEncoded
    @PUT("user/allow-room")
    suspend fun updateAllowRoomAccept(@Field("use") use: Boolean): ApiResponse<Boolean>

    @FormUrlEncoded
    @POST("user/fcm-token")
    suspend fun registerFcmToken(@Field("token") token: String): ApiResponse<Boolean>

    @GET("user/country")
    suspend fun getCountry(): ApiResponse<CountryDto>

    @GET("languages")
    suspend fun getLanguages(): ApiResponse<List<String>>

    @GET("faqs")
    suspend fun getFaqs(): ApiResponse<List<FaqDto>>

    @FormUrlEncoded
    @POST("feedback")
    suspend fun sendFeedback(@Field("content") content: String): ApiResponse<Boolean>

    @POST("logs")
    suspend fun sendLog(@Body log: Map<String, String>): ApiResponse<Boolean>

    @GET("attest/key")
    suspend fun fetchAttestKey(): ApiResponse<AttestKeyDto>

    @POST("attest")
    suspend fun verifyAttest(@Body request: AttestVerifyRequest): ApiResponse<Boolean>

    @GET("auth/property")
    suspend fun getPhoneAuthProperty(): ApiResponse<PhoneAuthPropertyDto>

    @FormUrlEncoded
    @POST("auth/sms")
    suspend fun sendSmsCode(@Field("phone") phone: String): ApiResponse<Boolean>

    @FormUrlEncoded
    @POST("auth/sms/verify")
    suspend fun verifySmsCode(@Field("phone") phone: String, @Field("code") code: String): ApiResponse<Boolean>

    /**
     * The answer is a Boolean flag, not a token value.
     */
    @POST("auth/firebase")
    suspend fun getIdToken(@Body request: AuthIdTokenRequest): ApiResponse<Boolean>

    @POST("chat/connect")
    suspend fun connect(@Body form: ConnectForm): ApiResponse<Boolean>

    @POST("chat/disconnect")
    suspend fun disconnect(@Body form: DisconnectForm): ApiResponse<Boolean>

    /**
     * This method is declared with Response, so a caller sees the status code, and a failed status
     * arrives as a value rather than as an HttpException.
     */
    @POST("chat/text")
    suspend fun sendText(@Body form: ChatForm): Response<Boolean>

    @POST("chat/typing")
    suspend fun typing(@Body form: TypingForm): ApiResponse<Boolean>

    /**
     * Retrofit leaves out a form field whose value is null, so a null roomId sends otherUserId
     * alone.
     */
    @FormUrlEncoded
    @POST("chat/read")
    suspend fun readReceipt(@Field("otherUserId") otherUserId: String, @Field("roomId") roomId: Long?): ApiResponse<Boolean>

    @Multipart
    @POST("chat/image")
    suspend fun uploadImage(
        @Part("token") token: RequestBody, @Part image: MultipartBody.Part, @Part("width") width: Int, @Part("height") height: Int,
        @Part("clientType") clientType: RequestBody, @Part("roomId") roomId: Long?,
    ): Response<Boolean>

    /**
     * This sends the same parts as uploadImage, plus a timeout part.
     */
    @Multipart
    @POST("chat/image-timeout")
    suspend fun uploadImageWithTimeout(
        @Part("token") token: RequestBody, @Part image: MultipartBody.Part, @Part("timeout") timeout: Long, @Part("width") width: Int,
        @Part("height") height: Int, @Part("clientType") clientType: RequestBody, @Part("roomId") roomId: Long?,
    ): Response<Boolean>

    /**
     * There are two file parts, the video and its thumbnail image, and each is named inside its
     * MultipartBody.Part.
     */
    @Multipart
    @POST("chat/video")
    suspend fun uploadVideo(
        @Part("token") token: RequestBody, @Part video: MultipartBody.Part, @Part thumbImage: MultipartBody.Part, @Part("width") width: Int,
        @Part("height") height: Int, @Part("clientType") clientType: RequestBody, @Part("roomId") roomId: Long?,
    ): Response<Boolean>

    @Multipart
    @POST("chat/audio")
    suspend fun uploadAudio(
        @Part("token") token: RequestBody, @Part audio: MultipartBody.Part, @Part("clientType") clientType: RequestBody, @Part("roomId") roomId: Long?,
    ): Response<Boolean>

    @POST("chat/facetalk")
    suspend fun sendFaceTalk(@Body form: FaceTalkForm): Response<Boolean>

    @POST("chat/voicetalk")
    suspend fun sendVoiceTalk(@Body form: VoiceTalkForm): Response<Boolean>

    @FormUrlEncoded
    @POST("users/block")
    suspend fun blockUser(@Field("userId") userId: Long): ApiResponse<Boolean>

    @GET("users/blocked")
    suspend fun getBlockedUsers(): ApiResponse<List<OtherUserDto>>

    /**
     * This uses the same path as reportUser, and a null other is left out of the form.
     */
    @FormUrlEncoded
    @POST("users/report")
    suspend fun submitReport(@Field("targetId") targetId: Long, @Field("reportType") reportType: String, @Field("other") other: String?): ApiResponse<Boolean>

    /**
     * This posts only targetId to users/report and wraps ApiResponse in Response, so both the HTTP
     * status and the body's data are readable.
     */
    @FormUrlEncoded
    @POST("users/report")
    suspend fun reportUser(@Field("targetId") targetId: Long): Response<ApiResponse<Boolean>>

    /**
     * The list is the body itself and is not wrapped in ApiResponse; getMatchingHistory is read
     * the same way.
     */
    @GET("users/reported")
    suspend fun getReportedUsers(): Response<List<OtherUserDto>>

    /**
     * The nickname is URL-encoded and appended to the GET as a query parameter.
     */
    @GET("users/search")
    suspend fun searchOtherUsers(@Query("nickname") nickname: String): ApiResponse<List<OtherUserDto>>

    @GET("users/search/property")
    suspend fun getSearchProperty(): ApiResponse<SearchPropertyDto>

    @GET("matching/history")
    suspend fun getMatchingHistory(): Response<List<MatchingHistoryDto>>

    @POST("matching/history/{id}")
    suspend fun reportMatchingHistory(@Path("id") matchingHistoryId: Long): ApiResponse<Boolean>

    @GET("points/property")
    suspend fun getPointProperty(): ApiResponse<PointPropertyDto>

    @FormUrlEncoded
    @POST("points/transfer")
    suspend fun transferPoint(@Field("targetUserId") targetUserId: Long, @Field("point") point: Int): ApiResponse<RanchatUserDto>

    @GET("mails")
    suspend fun getMessages(): ApiResponse<List<MessageDto>>

    @POST("mails")
    suspend fun sendMessage(@Body form: MessageForm): Response<Boolean>

    /**
     * This answers with a list of messages rather than a flag.
     */
    @DELETE("mails/{id}")
    suspend fun deleteMessage(@Path("id") messageId: Long): ApiResponse<List<MessageDto>>

    /**
     * The answer is a list of strings, not a single result.
     */
    @POST("mails/bulk")
    suspend fun sendBulkMessage(@Body form: MessageBulkForm): ApiResponse<List<String>>

    @GET("rooms/count")
    suspend fun getRoomCount(): ApiResponse<RoomCountDto>

    /**
     * The parameter named roomId is sent as the userId field, and the answer is a RoomDto.
     */
    @FormUrlEncoded
    @POST("rooms")
    suspend fun addFriend(@Field("userId") roomId: Long): ApiResponse<RoomDto>

    /**
     * allowRoom and rejectRoom return Response, so the caller reads the status.
     */
    @POST("rooms/{id}/allow")
    suspend fun allowRoom(@Path("id") roomId: Long): Response<Boolean>

    @POST("rooms/{id}/reject")
    suspend fun rejectRoom(@Path("id") roomId: Long): Response<Boolean>

    /**
     * The enum value is sent as a text form field.
     */
    @FormUrlEncoded
    @POST("twilio/rooms")
    suspend fun getTwilioRoom(@Field("type") type: TwilioRoomType): ApiResponse<TwilioRoomDto>

    @FormUrlEncoded
    @POST("twilio/token")
    suspend fun getAccessToken(@Field("roomName") roomName: String): ApiResponse<TwilioAccessTokenDto>

    @GET("skus")
    suspend fun getSkuItems(): ApiResponse<List<SkuItemDto>>

    /**
     * The answer carries the user's RanchatUserDto after the purchase request.
     */
    @POST("purchases")
    suspend fun consumeProductId(@Body purchase: PurchaseRequest): ApiResponse<RanchatUserDto>

    @GET("subscribe")
    suspend fun getSubscribe(): ApiResponse<SubscribeDto>

    @GET("subscribe/benefit")
    suspend fun getSubscribeBenefit(): ApiResponse<SubscribeBenefitDto>
}
