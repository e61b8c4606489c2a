/*
 * Holds the fields read from a page's JSON-LD block; Moshi maps the "@id" and "@type" keys onto id
 * and type.
 */
package com.bellanix.facedetector.web_parser

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebData(
    @Json(name = "@id")
    val id: String,
    @Json(name = "@type")
    val type: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "image")
    val image: String
)
