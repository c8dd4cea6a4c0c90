/*
 * Fixes the response payload type to a raw Gson JsonElement tree.
 */
package com.renrato.nova.sdk.model.domain

import com.google.gson.JsonElement

class NovaSdkApiBaseJsonResponse : NovaSdkApiBaseResponse<JsonElement>()
