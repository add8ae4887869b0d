/*
 * Defines the hooks every registered service can react to: the Android activity lifecycle
 * callbacks, app-level created and terminated events, and user opt-in and opt-out events. Every
 * method has an empty default body, so an implementer overrides only the hooks it needs.
 * ServiceContainer.add registers each service for the activity callbacks, and ServiceApplication
 * calls onAppCreated and onAppTerminated on every stored service.
 */
package de.sydatia.eisprungkalender.services

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface IAppService : Application.ActivityLifecycleCallbacks
{
	fun onAppCreated(@Suppress("UNUSED_PARAMETER") application: Application)
	{
	}

	fun onAppTerminated(@Suppress("UNUSED_PARAMETER") application: Application)
	{
	}

	override fun onActivityCreated(
		activity: Activity,
		@Suppress("UNUSED_PARAMETER") savedInstanceState: Bundle?
	)
	{
	}
	override fun onActivityStarted(@Suppress("UNUSED_PARAMETER") activity: Activity)
	{
	}
	override fun onActivityResumed(@Suppress("UNUSED_PARAMETER") activity: Activity)
	{
	}
	override fun onActivityPaused(@Suppress("UNUSED_PARAMETER") activity: Activity)
	{
	}
	override fun onActivityStopped(@Suppress("UNUSED_PARAMETER") activity: Activity)
	{
	}
	override fun onActivitySaveInstanceState(
		@Suppress("UNUSED_PARAMETER") activity: Activity,
		@Suppress("UNUSED_PARAMETER") bundle: Bundle
	)
	{
	}
	override fun onActivityDestroyed(@Suppress("UNUSED_PARAMETER") activity: Activity)
	{
	}

	fun onUserOptIn(@Suppress("UNUSED_PARAMETER") activity: Activity, @Suppress("UNUSED_PARAMETER") application: Application)
	{
	}

	fun onUserOptOut(@Suppress("UNUSED_PARAMETER") activity: Activity, @Suppress("UNUSED_PARAMETER") application: Application)
	{
	}
}
