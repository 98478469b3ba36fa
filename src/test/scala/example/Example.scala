/* Example: prints a path with extension json beside a URL's body. */
package example

import cats.syntax.all.*
import com.monovore.decline.Command
import com.monovore.decline.Opts
import os.FilePath
import sttp.client3.HttpClientSyncBackend
import sttp.client3.UriContext
import sttp.client3.basicRequest
import utils.*
import utils.given

/**
 * parse yields a (file, url) pair in argument order.
 */
@main def run(args: String*) = {
  val opts = (Opts.argument[FilePath]("file"), Opts.argument[String]("url")).tupled
  val result = for {
    (file, url) <- Command("example", "GETs a URL.")(opts).parse(args).asTry
    // handle(identity) keeps a Right body as the value and makes a Left body a BadRequest with its
    // text and status code.
    body <- basicRequest.get(uri"$url").send(HttpClientSyncBackend()).handle(identity)
  } yield s"${file.withExt("json")} $body"
  // Other failures are rethrown by get.
  println(result.recover {
    case BadArgParse(help)     => help
    case BadRequest(msg, code) => s"$code $msg"
  }.get)
}
