/*
 * Name-keyed registry of app services. Adding a service also registers it for activity lifecycle
 * callbacks, and a duplicate name throws an exception.
 */
package de.sydatia.eisprungkalender.services

import android.app.Application

class ServiceContainer(
	val application: Application
)
{
	private val services: HashMap<String, IAppService> = HashMap()

	@Suppress("UNCHECKED_CAST")
	operator fun<T> get(name: String): T
	{
		return services[name] as T
	}

	fun add(name: String, service: IAppService)
	{
		if (services.containsKey(name))
		{
			throw Exception("Service with key '$name' already exists")
		}

		// This runs only after the duplicate check, so a rejected service is never registered for
		// callbacks.
		application.registerActivityLifecycleCallbacks(service)

		services[name] = service
	}

	fun values(): Collection<IAppService>
	{
		return services.values
	}
}
