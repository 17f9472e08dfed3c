/*
 * Mutable holder for an app's name, description, services text, iOS and Android URLs, and numeric
 * ID.
 */
package com.quatano.cruiseamerica.models

class ServicesInternal {

    var appName: String? = null

    var appDescription: String? = null

    var appServices: String? = null

    var iOSURL: String? = null

    var androidURL: String? = null

    /**
     * Defaults to -1 while every other field defaults to null.
     */
    var ID = -1

}
