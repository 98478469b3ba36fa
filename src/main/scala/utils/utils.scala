/*
 * Adapts command-line and HTTP results into Try values. It reads path arguments as os FilePath and
 * can swap a path's extension. Argument-parse failures become a BadArgParse carrying decline's
 * Help, and sttp responses are unwrapped so that errors surface as BadRequest with the status
 * code.
 */
package utils

import com.monovore.decline.Argument
import com.monovore.decline.Help
import os.FilePath
import sttp.client3.Response
import sttp.model.StatusCode
import sttp.tapir.DecodeResult

import scala.annotation.targetName
import util.Failure
import util.Success
import util.Try

given Argument[FilePath] = Argument.readPath.map(FilePath(_))

extension (path: FilePath) {
  private[utils] def withSuffix(suff: String) =
    // Rebuilds the last segment from baseName, which drops the extension, so "out/a.txt" with ext
    // "json" becomes "out/a.json".
    path / os.up / (path.baseName + suff)

  def withExt(ext: String) = path.withSuffix("." + ext)
}

case class BadArgParse(help: Help) extends Throwable
extension [A](eh: Either[Help, A]) {
  def asTry: Try[A] = eh.left.map(BadArgParse(_)).toTry
}

case class BadRequest(msg: String, code: StatusCode) extends Throwable
extension [A, E](res: Response[DecodeResult[Either[E, A]]]) {
  // Distinct JVM name: both `handle` extensions erase to the same signature
  @targetName("handleDecodeResult")
  def handle(f: E => String): Try[A] = res.body match {
    case err: DecodeResult.Failure =>
      // The body could not be decoded, so the decoder's failure description is reported with the
      // HTTP status.
      Failure(BadRequest(err.toString, res.code))
    case DecodeResult.Value(Left(err)) => Failure(BadRequest(f(err), res.code))
    case DecodeResult.Value(Right(x))  => Success(x)
  }
}

extension [A, E](res: Response[Either[E, A]]) {
  def handle(f: E => String): Try[A] = res.body match {
    // The caller's f turns the typed error body into the BadRequest message.
    case Left(err) => Failure(BadRequest(f(err), res.code))
    case Right(x)  => Success(x)
  }
}
