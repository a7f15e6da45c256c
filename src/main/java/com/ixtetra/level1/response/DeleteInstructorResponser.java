package com.ixtetra.level1.response;

/**
 * Answer that carries only ResponseCode and ResponseMessage, read through Make_Teacher_Response.
 */
public class DeleteInstructorResponser extends Make_Teacher_Response {
}
