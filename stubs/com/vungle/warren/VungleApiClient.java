// Stand-in for Vungle: the ad service's network client, handed around by the job classes; the service is not rebuilt.
package com.vungle.warren;

public class VungleApiClient {
}
