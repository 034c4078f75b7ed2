/*
 * Defines the Dagger component tree that Hilt builds for the app, rooted at SingletonC. Each
 * builder module at the bottom names one child component and binds that child's Builder to the
 * matching Hilt builder type, and the parent installs that module. This gives SingletonC over
 * ActivityRetainedC and ServiceC, ActivityRetainedC over ActivityC and ViewModelC, ActivityC over
 * FragmentC and ViewC, and FragmentC over ViewWithFragmentC. A child can only be built from a live
 * parent, and Hilt's component managers reach each child's builder through the entry-point
 * interface the parent implements. View models are wired in two halves, KeyModules in
 * ActivityRetainedC and BindsModules in ViewModelC, and both must list the same view models.
 */
package com.zoho.iot;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.zoho.iot.authentication.LoginActivityViewModel_HiltModules;
import com.zoho.iot.authentication.LoginActivity_GeneratedInjector;
import com.zoho.iot.authentication.LoginViewModel_HiltModules;
import com.zoho.iot.clientlist.ClientListViewModel_HiltModules;
import com.zoho.iot.common.ConnectivityViewModel_HiltModules;
import com.zoho.iot.custommodule.viewmodel.CustomCommonViewModel_HiltModules;
import com.zoho.iot.customviews.CustomViewListViewModel_HiltModules;
import com.zoho.iot.dashboard_mvi.DashBoardViewModel_HiltModules;
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutWidgetViewModel_HiltModules;
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailsViewModel_HiltModules;
import com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails.HeatMapViewModel_HiltModules;
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyViewModel_HiltModules;
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineViewModel_HiltModules;
import com.zoho.iot.deviceList.viewmodel.AlarmListViewModel_HiltModules;
import com.zoho.iot.deviceList.viewmodel.DeviceDetailsViewModel_HiltModules;
import com.zoho.iot.deviceList.viewmodel.DeviceListViewModel_HiltModules;
import com.zoho.iot.deviceList.viewmodel.MainViewModel_HiltModules;
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords.EditRecordDetailsViewModel_HiltModules;
import com.zoho.iot.di.APIModule;
import com.zoho.iot.di.DatabaseModule;
import com.zoho.iot.feature.ai_chat.viewmodel.AiChatViewModel_HiltModules;
import com.zoho.iot.global_search.GlobalSearchViewModel_HiltModules;
import com.zoho.iot.location.LocationViewModel_HiltModules;
import com.zoho.iot.moremenuitems.EditMenuMoreViewModel_HiltModules;
import com.zoho.iot.moremenuitems.EditMoreMenuItemsViewModel_HiltModules;
import com.zoho.iot.moremenuitems.MenuMoreViewModel_HiltModules;
import com.zoho.iot.networkutils.ktor.AppModule;
import com.zoho.iot.notification.notificationui.NotificationViewModel_HiltModules;
import com.zoho.iot.portalPageUI.PortalViewModel_HiltModules;
import com.zoho.iot.reports.ReportsViewModel_HiltModules;
import com.zoho.iot.screens.maps.MapsViewModel_HiltModules;
import com.zoho.iot.settings.AiChatLogoutEntryPoint;
import com.zoho.iot.settings.TimeZoneViewModel_HiltModules;
import com.zoho.iot.settings.ZSettingsViewModel_HiltModules;
import com.zoho.iot.settings.module_setting.ModuleItemCustomizationViewModel_HiltModules;
import com.zoho.iot.settings.module_setting.module_list.ModuleListingViewModel_HiltModules;
import com.zoho.iot.sigmaextenstion.SigmaFormViewModel_HiltModules;
import com.zoho.iot.smartview.SmartViewViewModel_HiltModules;
import com.zoho.iot.user.AssignUserViewmodel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

import records.RecordsViewModel_HiltModules;

public final class IOTDelegate_HiltComponents {
  /**
   * The constructor is private because the class only groups the nested component and module types
   * and is never instantiated.
   */
  private IOTDelegate_HiltComponents() {
  }

  /**
   * Leaf component for views tied to a fragment. It installs no modules of its own, so it resolves
   * every dependency from FragmentC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Dagger implements this package-private builder, and ViewWithFragmentCBuilderModule exposes
     * it to Hilt as a ViewWithFragmentComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component. Installing ViewWithFragmentCBuilderModule makes ViewWithFragmentC
   * its child, and the ViewWithFragmentComponentBuilderEntryPoint interface is how Hilt's view
   * component manager fetches that builder from a fragment's component. FragmentEntryPoint gives
   * fragments access to the default view-model factories.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views attached directly to an activity. Like ViewWithFragmentC it installs no
   * modules, and ViewCBuilderModule makes ActivityC its parent.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Holds one BindsModule for each view model, plus the module for HiltViewModelFactory; each
   * BindsModule puts its view model into the map that the Hilt factory reads when it creates one.
   * Two entries are both named ReportsViewModel_HiltModules: the one from com.zoho.iot.reports is
   * imported, and the smartview one is written out in full because the simple names clash.
   */
  @Subcomponent(
      modules = {
          AiChatViewModel_HiltModules.BindsModule.class,
          AlarmListViewModel_HiltModules.BindsModule.class,
          AssignUserViewmodel_HiltModules.BindsModule.class,
          ClientListViewModel_HiltModules.BindsModule.class,
          ConnectivityViewModel_HiltModules.BindsModule.class,
          CustomCommonViewModel_HiltModules.BindsModule.class,
          CustomViewListViewModel_HiltModules.BindsModule.class,
          DashBoardViewModel_HiltModules.BindsModule.class,
          DeviceDetailsViewModel_HiltModules.BindsModule.class,
          DeviceListViewModel_HiltModules.BindsModule.class,
          EditMenuMoreViewModel_HiltModules.BindsModule.class,
          EditMoreMenuItemsViewModel_HiltModules.BindsModule.class,
          EditRecordDetailsViewModel_HiltModules.BindsModule.class,
          GlobalSearchViewModel_HiltModules.BindsModule.class,
          HeatMapViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          ImageLayoutWidgetViewModel_HiltModules.BindsModule.class,
          LocationViewModel_HiltModules.BindsModule.class,
          LoginActivityViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          MapsViewModel_HiltModules.BindsModule.class,
          MenuMoreViewModel_HiltModules.BindsModule.class,
          ModuleItemCustomizationViewModel_HiltModules.BindsModule.class,
          ModuleListingViewModel_HiltModules.BindsModule.class,
          NotificationViewModel_HiltModules.BindsModule.class,
          PortalViewModel_HiltModules.BindsModule.class,
          RecordsViewModel_HiltModules.BindsModule.class,
          ReportsViewModel_HiltModules.BindsModule.class,
          com.zoho.iot.smartview.reports.ReportsViewModel_HiltModules.BindsModule.class,
          SankeyViewModel_HiltModules.BindsModule.class,
          SigmaFormViewModel_HiltModules.BindsModule.class,
          SmartViewViewModel_HiltModules.BindsModule.class,
          TimeLineViewModel_HiltModules.BindsModule.class,
          TimeZoneViewModel_HiltModules.BindsModule.class,
          WidgetDetailsViewModel_HiltModules.BindsModule.class,
          ZSettingsViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Reached as a ViewModelComponentBuilder through ViewModelCBuilderModule. Because
    // ActivityRetainedC installs that module, each ViewModelC hangs off the retained component,
    // not off an activity instance.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity component. FragmentC and ViewC become its children through their builder modules, and
   * it carries the activity module and the default view-model factory module. Its factory
   * entry-point interfaces let an activity obtain those factories.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements LoginActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Component that survives activity recreation. It owns the KeyModules, which tell the Hilt
   * factory which view-model classes it may build, and ViewModelCBuilderModule puts ViewModelC
   * beneath it. Each of the 36 KeyModules here has a matching BindsModule in ViewModelC, and both
   * lists must change together for a view model to be created through the Hilt factory.
   */
  @Subcomponent(
      modules = {
          AiChatViewModel_HiltModules.KeyModule.class,
          AlarmListViewModel_HiltModules.KeyModule.class,
          AssignUserViewmodel_HiltModules.KeyModule.class,
          ClientListViewModel_HiltModules.KeyModule.class,
          ConnectivityViewModel_HiltModules.KeyModule.class,
          CustomCommonViewModel_HiltModules.KeyModule.class,
          CustomViewListViewModel_HiltModules.KeyModule.class,
          DashBoardViewModel_HiltModules.KeyModule.class,
          DeviceDetailsViewModel_HiltModules.KeyModule.class,
          DeviceListViewModel_HiltModules.KeyModule.class,
          EditMenuMoreViewModel_HiltModules.KeyModule.class,
          EditMoreMenuItemsViewModel_HiltModules.KeyModule.class,
          EditRecordDetailsViewModel_HiltModules.KeyModule.class,
          GlobalSearchViewModel_HiltModules.KeyModule.class,
          HeatMapViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          ImageLayoutWidgetViewModel_HiltModules.KeyModule.class,
          LocationViewModel_HiltModules.KeyModule.class,
          LoginActivityViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          MapsViewModel_HiltModules.KeyModule.class,
          MenuMoreViewModel_HiltModules.KeyModule.class,
          ModuleItemCustomizationViewModel_HiltModules.KeyModule.class,
          ModuleListingViewModel_HiltModules.KeyModule.class,
          NotificationViewModel_HiltModules.KeyModule.class,
          PortalViewModel_HiltModules.KeyModule.class,
          RecordsViewModel_HiltModules.KeyModule.class,
          ReportsViewModel_HiltModules.KeyModule.class,
          com.zoho.iot.smartview.reports.ReportsViewModel_HiltModules.KeyModule.class,
          SankeyViewModel_HiltModules.KeyModule.class,
          SigmaFormViewModel_HiltModules.KeyModule.class,
          SmartViewViewModel_HiltModules.KeyModule.class,
          TimeLineViewModel_HiltModules.KeyModule.class,
          TimeZoneViewModel_HiltModules.KeyModule.class,
          WidgetDetailsViewModel_HiltModules.KeyModule.class,
          ZSettingsViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Component for Android services, created from SingletonC through ServiceCBuilderModule. It has
   * no modules, so it sees only application-level bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component. Its six non-builder modules supply bindings for the whole app, and the two
   * builder modules attach ActivityRetainedC and ServiceC as its children. It carries both the
   * jakarta and javax Singleton scopes, so bindings scoped with either one can live here. By
   * implementing IOTDelegate_GeneratedInjector it also injects the IOTDelegate instance, and its
   * entry-point interfaces expose bindings to code that Hilt does not inject.
   */
  @Component(
      modules = {
          APIModule.class,
          AppModule.class,
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements IOTDelegate_GeneratedInjector, AiChatLogoutEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, which makes each fragment's component a child of the activity
   * component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also installed by ActivityC, so views that have no fragment hang directly off the activity
   * component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC rather than ActivityC, so view-model components are parented by
   * the retained component and are not rebuilt with every activity instance.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so each new activity gets an ActivityC built from the same
   * retained parent.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC; it is the link from which every activity, fragment, view and
   * view-model component descends.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so services skip the activity chain and take their component straight
   * from the root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
