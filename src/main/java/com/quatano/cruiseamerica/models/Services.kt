package com.quatano.cruiseamerica.models

/**
 * The services list that the services server answers with: {"results": [ServicesInternal, ...]}.
 */
class Services {

    var results: List<ServicesInternal>? = null

}
