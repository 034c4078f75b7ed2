/*
 * Hilt bindings for the network layer, installed in the singleton component: the base URL, a
 * header-level logging interceptor, the OkHttp client and a Retrofit built from them, the API
 * service, Gson and the connectivity observers. Each repository and helper below gets the service
 * by calling providerApiService() directly, so all of them share the proxy of
 * IOTAPIClient.AppModule. Only the two observer bindings are singletons, and every other binding
 * builds a new object at each injection.
 */
package com.zoho.iot.di

import android.content.Context
import com.google.gson.Gson
import com.zoho.iot.common.ConnectivityObserver
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords.EditRecordDetailsRepository
import com.zoho.iot.global_search.GlobalSearchHelper
import com.zoho.iot.moremenuitems.EditMenuRepository
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.getGson
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.reports.ReportRepository
import com.zoho.iot.screens.maps.GeofenceDataBuilder
import com.zoho.iot.screens.maps.MapsHelper
import com.zoho.iot.screens.maps.MapsRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * The program's network bindings: the Retrofit service on the org's URL, the connectivity
 * observer and the helpers and repositories built on the service.
 */
@Module
@InstallIn(SingletonComponent::class)
object APIModule {

    /**
     * Unscoped, so AppRoute().BASE_URL is read again at each injection.
     */
    @Provides
    fun providerBaseUrl(): String = AppRoute().BASE_URL

    @Provides
    fun providerLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS)

    @Provides
    fun provideHttpClient(): OkHttpClient = IOTAPIClient.AppModule.httpClient()

    /**
     * newBuilder copies the injected client's timeouts and interceptors and appends the logging
     * interceptor, leaving the injected client unchanged.
     */
    @Provides
    fun provideRetrofit(loggingInterceptor: HttpLoggingInterceptor, okHttpClient: OkHttpClient, baseUrl: String): Retrofit =
        IOTAPIClient.AppModule.retrofit(baseUrl, okHttpClient.newBuilder().addInterceptor(loggingInterceptor).build())

    /**
     * Hands out the proxy rather than a Retrofit built by provideRetrofit, so each call goes to
     * the service of the org URL current at call time.
     */
    @Provides
    fun providerApiService(): ApiInterface = IOTAPIClient.AppModule.instance

    @Provides
    fun providesGSONBuilder(): Gson = getGson()

    @Provides
    @Singleton
    fun provideConnectionObserver(@ApplicationContext context: Context): ConnectivityObserver = ConnectivityObserver(context)

    /**
     * Builds a second ConnectivityObserver apart from the one above, so the concrete and interface
     * bindings are different objects.
     */
    @Provides
    @Singleton
    fun provideIConnectivityObserver(@ApplicationContext context: Context): IConnectivityObserver = ConnectivityObserver(context)

    @Provides
    fun provideFilterHelper(): FilterHelpers = FilterHelpers()

    @Provides
    fun provideRecordDataHelperParserClass(): RecordDataBuilder = RecordDataBuilder()

    @Provides
    fun provideGeofenceDataBuilder(): GeofenceDataBuilder = GeofenceDataBuilder()

    @Provides
    fun providesImageLayoutHelper(): ImageLayoutHelper = ImageLayoutHelper()

    @Provides
    fun provideReportsRepository(): ReportRepository = ReportRepository(providerApiService())

    @Provides
    fun provideMapsRepository(): MapsRepository = MapsRepository(providerApiService())

    /**
     * Makes its own MapsRepository and RecordDataBuilder instead of taking the injected ones.
     */
    @Provides
    fun provideMapHelper(): MapsHelper = MapsHelper(providerApiService(), provideMapsRepository(), RecordDataBuilder())

    @Provides
    fun provideEditDeviceDetailsRepository(): EditRecordDetailsRepository = EditRecordDetailsRepository(providerApiService())

    @Provides
    fun provideEditMenuRepository(): EditMenuRepository = EditMenuRepository(providerApiService())

    @Provides
    fun provideGlobalSearchHelper(): GlobalSearchHelper = GlobalSearchHelper(providerApiService())
}
