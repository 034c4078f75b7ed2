/*
 * Supplies AiChatViewModel objects to Dagger from two providers, one for the repository and one
 * for preferences. create only captures the providers; get resolves both and passes them to
 * newInstance, so each get yields a new view model built from whatever the providers return at
 * that moment.
 */
package com.zoho.iot.feature.ai_chat.viewmodel;

import com.zoho.iot.feature.ai_chat.data.AiChatRepository;
import com.zoho.iot.feature.ai_chat.data.local.AiChatPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class AiChatViewModel_Factory implements Factory<AiChatViewModel> {
  private final Provider<AiChatRepository> repositoryProvider;

  private final Provider<AiChatPreferences> preferencesProvider;

  private AiChatViewModel_Factory(Provider<AiChatRepository> repositoryProvider,
      Provider<AiChatPreferences> preferencesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AiChatViewModel get() {
    // The arguments are resolved in constructor order: repository first, then preferences.
    return newInstance(repositoryProvider.get(), preferencesProvider.get());
  }

  public static AiChatViewModel_Factory create(Provider<AiChatRepository> repositoryProvider,
      Provider<AiChatPreferences> preferencesProvider) {
    return new AiChatViewModel_Factory(repositoryProvider, preferencesProvider);
  }

  // Skips the providers, so code that already holds both dependencies can build the view model
  // directly.
  public static AiChatViewModel newInstance(AiChatRepository repository,
      AiChatPreferences preferences) {
    return new AiChatViewModel(repository, preferences);
  }
}
