package com.pellevia.photoalbum.pelleviaUser.b

interface ApiIntegrationContract
