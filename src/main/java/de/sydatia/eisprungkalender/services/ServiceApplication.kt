/*
 * Application base that owns the service container. Subclasses fill it in createServices, and
 * every stored service is then told when the app is created and when it terminates.
 */
package de.sydatia.eisprungkalender.services

import android.app.Application

open class ServiceApplication : Application()
{
	val services = ServiceContainer(this)

	override fun onCreate()
	{
		super.onCreate()

		createServices()

		for (service in services.values())
		{
			service.onAppCreated(this)
		}
	}

	override fun onTerminate()
	{
		super.onTerminate()

		for (service in services.values())
		{
			service.onAppTerminated(this)
		}
	}

	open fun createServices()
	{
	}
}
