/*
 * Empty class with no fields that does not extend RequestBody.
 */
package com.lanravio.momhelpers.api.request;

public class NewUserHomeRequest {

}
