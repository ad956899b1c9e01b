/*
 * An empty Serializable class that has no fields and no methods.
 */
package com.application.motogear;

import java.io.Serializable;

public class ServiceCentresResponse implements Serializable{
}
