package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.response.Make_Teacher_Response;

/**
 * Answer that carries only ResponseCode and ResponseMessage, read through Make_Teacher_Response.
 */
public class AddChildRespone extends Make_Teacher_Response {
}
