/*
 * Hilt module in the singleton component that tells Dagger which concrete class to inject wherever
 * a repository interface or the Ktor HttpClient is requested. Each repository provider receives
 * its implementation from Dagger and returns it unchanged under the interface type. The client
 * provider instead asks the ktorHttpClient wrapper for its client.
 */
package com.zoho.iot.networkutils.ktor

import com.zoho.iot.feature.ai_chat.data.AiChatRepository
import com.zoho.iot.feature.ai_chat.data.AiChatRepositoryImpl
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.iot.networkutils.repos.CustomModuleRepo
import com.zoho.iot.networkutils.repos.CustomModuleRepository
import com.zoho.iot.networkutils.repos.NotificationRepo
import com.zoho.iot.networkutils.repos.NotificationRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.ktor.client.HttpClient

@Module
@InstallIn(SingletonComponent::class)
class AppModule {

    /**
     * None of these providers carries a scope annotation, so Dagger calls them again for every
     * injection point.
     */
    @Provides
    fun getHttpClient(httpClient: ktorHttpClient): HttpClient {
        return httpClient.getHttpClient()
    }

    @Provides
    fun getDashBoardRepository(impl: ApiBoardRepository): ApiRepository {
        return impl
    }

    @Provides
    fun getNotificationRepository(impl: NotificationRepository): NotificationRepo {
        return impl
    }

    @Provides
    fun getCustomModuleRepository(impl: CustomModuleRepository): CustomModuleRepo {
        return impl
    }

    @Provides
    fun getAiChatRepository(impl: AiChatRepositoryImpl): AiChatRepository {
        return impl
    }
}
