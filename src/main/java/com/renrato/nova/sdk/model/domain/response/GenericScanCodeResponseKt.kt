package com.renrato.nova.sdk.model.domain.response
