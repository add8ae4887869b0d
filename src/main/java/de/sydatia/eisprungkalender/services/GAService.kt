/*
 * Registrable app service holding the container and a tracking id; it overrides no callbacks.
 */
package de.sydatia.eisprungkalender.services

class GAService(
	val services: ServiceContainer,
	val trackingId: String
) : IAppService
{
	companion object
	{
		val SERVICE_NAME: String = "GAService"
	}
}
