/*
 * A bodiless class whose constructor takes a KwDataSource parameter and defines nothing else.
 */
package camera.app.core.data.model.repository

import datasource.KwDataSource

class SplashRepository(splashKwDataSource: KwDataSource)
