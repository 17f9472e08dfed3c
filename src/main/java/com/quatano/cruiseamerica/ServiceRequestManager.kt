/*
 * Builds one Retrofit client on demand; its single endpoint fetches the services list as JSON,
 * which Gson parses into Services. getApi calls init on first use, so callers need not call init
 * themselves. The base URL comes from the services.url system property, with a built-in default.
 */
package com.quatano.cruiseamerica

import com.quatano.cruiseamerica.models.Services

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Headers

object ServiceRequestManager {

	private var api: RecommendationApi? = null

	fun init() {
		val httpClient = OkHttpClient().newBuilder()
		val retrofit = Retrofit.Builder()
				// A setting points the app at another services server, e.g. the stand-in in stubs/.
				.baseUrl(System.getProperty("services.url", "https://api.rvtravel.example/"))
				.client(httpClient.build())
				.addConverterFactory(GsonConverterFactory.create())
				.build()
		api = retrofit.create(RecommendationApi::class.java)
	}

	fun getApi(): RecommendationApi? {
		if (api == null) {
			init()
		}
		return api
	}

	interface RecommendationApi {

		@Headers("Content-Type: application/json")
		@GET("services/json")
		fun getServices() : Call<Services>
	}

}
