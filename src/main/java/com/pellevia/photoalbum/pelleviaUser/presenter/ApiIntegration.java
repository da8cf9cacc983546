/*
 * An empty final class whose only content is that it implements both ApiIntegrationContract and
 * HttpService.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import com.pellevia.photoalbum.pelleviaUser.interfaces.ApiIntegrationContract;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.HttpService;

public final class ApiIntegration implements ApiIntegrationContract, HttpService {
}
