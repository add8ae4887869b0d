package de.sydatia.eisprungkalender.services

/**
 * Registrable service exposing SydatiaPreferences built from the container's application.
 */
class PreferencesService(val services: ServiceContainer) : SydatiaPreferences(services.application), IAppService
{
	companion object
	{
		val SERVICE_NAME = "PreferencesService"
	}
}
