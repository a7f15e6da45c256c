package com.ixtetra.level2.response;

import com.ixtetra.level1.response.Make_Teacher_Response;

/**
 * Answer that carries only ResponseCode and ResponseMessage, read through Make_Teacher_Response.
 */
public class AddEventResponse extends Make_Teacher_Response {
}
