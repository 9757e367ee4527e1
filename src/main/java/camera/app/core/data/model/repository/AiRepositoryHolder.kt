/*
 * An empty class, built from a KwDataSource, that declares no members or body.
 */
package camera.app.core.data.model.repository

import datasource.KwDataSource

class AiRepositoryHolder(hsAiRepository: KwDataSource)
